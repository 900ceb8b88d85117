/*
 * Connects a WebActivity to its layout. It fills the back, title, share and container fields, and
 * sends clicks on back and share to onBackClick and shareData. findRequiredView fails when an id
 * is missing, and castView fails when the view does not match the field's type. unbind sets all
 * four fields to null, but the click listeners stay on the views.
 */
package app.dalravio.fxs.view.H5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalravio.fxs.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view feeds both the field and the click listener.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onBackClick'");
    target.mTvBack = finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_head_share, "field 'mIvShare' and method 'shareData'");
    target.mIvShare = finder.castView(view, R.id.iv_head_share, "field 'mIvShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareData(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_webview_title_layout, "field 'mTitleLayout'");
    // No cast is needed because the field is declared as a plain View.
    target.mTitleLayout = view;
  }

  @Override public void unbind(T target) {
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvShare = null;
    target.mTitleLayout = null;
  }
}
