/*
 * Connects a MainActivity to its layout. Clicks on the share and back views go to shareData and
 * onBackClick, and the four title-bar views are gathered into titleViews. findRequiredView fails
 * when an id is missing from the layout. unbind clears only titleViews and leaves the click
 * listeners on the views.
 */
package app.dalravio.fxs.view.H5;

import android.view.View;

import app.dalravio.fxs.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_share, "method 'shareData'");
    // DebouncingOnClickListener drops further clicks that arrive right after one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareData(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    // The order back, title, share, container is the order WebTitleBar reads by index 0 to 3.
    target.titleViews = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.tv_back, "field 'titleViews'"), 
        finder.<View>findRequiredView(source, R.id.tv_title, "field 'titleViews'"), 
        finder.<View>findRequiredView(source, R.id.iv_head_share, "field 'titleViews'"), 
        finder.<View>findRequiredView(source, R.id.activity_webview_title_layout, "field 'titleViews'"));
  }

  @Override public void unbind(T target) {
    target.titleViews = null;
  }
}
