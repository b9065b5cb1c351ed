/*
 * Binds the views of User: inject looks up each annotated id in the source, casts the view to the
 * field's type and stores it on the target, and reset clears the same six fields so the views can
 * be released.
 */
package com.talvelor.box.app;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class User$$ViewInjector<T extends com.talvelor.box.app.User> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so each field is
    // only ever set to a real view.
    view = finder.findRequiredView(source, R.id.b_set, "field 'bSet'");
    target.bSet = finder.castView(view, R.id.b_set, "field 'bSet'");
    view = finder.findRequiredView(source, R.id.b_msgs, "field 'bMsgs'");
    target.bMsgs = finder.castView(view, R.id.b_msgs, "field 'bMsgs'");
    view = finder.findRequiredView(source, R.id.b_app, "field 'bApp'");
    target.bApp = finder.castView(view, R.id.b_app, "field 'bApp'");
    view = finder.findRequiredView(source, R.id.b_bro, "field 'bBro'");
    target.bBro = finder.castView(view, R.id.b_bro, "field 'bBro'");
    view = finder.findRequiredView(source, R.id.bBrowser, "field 'bBrowser'");
    target.bBrowser = finder.castView(view, R.id.bBrowser, "field 'bBrowser'");
    view = finder.findRequiredView(source, R.id.w2, "field 'w2'");
    target.w2 = finder.castView(view, R.id.w2, "field 'w2'");
  }

  @Override public void reset(T target) {
    target.bSet = null;
    target.bMsgs = null;
    target.bApp = null;
    target.bBro = null;
    target.bBrowser = null;
    target.w2 = null;
  }
}
