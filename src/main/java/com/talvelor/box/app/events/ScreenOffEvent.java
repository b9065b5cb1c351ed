/*
 * Empty event type with no fields; its class alone is the message.
 */
package com.talvelor.box.app.events;

public class ScreenOffEvent {
}
