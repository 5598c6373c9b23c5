package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import app.dialog.ScreenshotDialogFragment;
import hk.com.lanberel.ExtendedApplication;
import app.auth.ui.DialogClickListener;

/**
 * The IPO application screen's clicks, by kind: 0 picks a quantity, 1 picks a loan ratio, any
 * other value captures the IPO details view as a bitmap.
 */
public final class FragmentClickHandler implements View.OnClickListener {
    public final int kind;
    public final SecIPOApplicationFragment fragment;

    public FragmentClickHandler(SecIPOApplicationFragment secIPOApplicationFragment, int i) {
        this.kind = i;
        this.fragment = secIPOApplicationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Bitmap bitmap;
        switch (this.kind) {
            case 0:
                SecIPOApplicationFragment secIPOApplicationFragment = this.fragment;
                // Quantity titles depend on selectedIpo, so it must be set before the click.
                String[] ipoQtyTitleArray = secIPOApplicationFragment.ipoMasterResponse.getIPOQtyTitleArray(secIPOApplicationFragment.selectedIpo);
                AlertDialog.Builder builder = new AlertDialog.Builder(secIPOApplicationFragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                builder.setItems(ipoQtyTitleArray, new DialogClickListener(this, 14));
                builder.show();
                return;
            case 1:
                SecIPOApplicationFragment ratioFragment = this.fragment;
                String[] iPOLoanRatioTitleArray = ratioFragment.selectedIpo.getIPOLoanRatioTitleArray();
                AlertDialog.Builder ratioBuilder = new AlertDialog.Builder(ratioFragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                ratioBuilder.setItems(iPOLoanRatioTitleArray, new DialogClickListener(this, 15));
                ratioBuilder.show();
                return;
            default:
                SecIPOApplicationFragment captureFragment = this.fragment;
                View detailsView = captureFragment.ipoDetailsLayout;
                try {
                    // The drawing cache has to be on before it is built and read, and is switched
                    // off again once the bitmap exists.
                    detailsView.setDrawingCacheEnabled(true);
                    // Lays the view out at its current position with its measured size before
                    // capturing.
                    detailsView.layout(detailsView.getLeft(), detailsView.getTop(), detailsView.getLeft() + detailsView.getMeasuredWidth(), detailsView.getTop() + detailsView.getMeasuredHeight());
                    detailsView.buildDrawingCache(true);
                    bitmap = Bitmap.createBitmap(detailsView.getDrawingCache());
                    detailsView.setDrawingCacheEnabled(false);
                } catch (Throwable throwable) {
                    // Fall back to measuring and laying out the view from scratch
                    throwable.printStackTrace();
                    detailsView.setDrawingCacheEnabled(true);
                    detailsView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    detailsView.layout(0, 0, detailsView.getMeasuredWidth(), detailsView.getMeasuredHeight());
                    detailsView.buildDrawingCache(true);
                    Bitmap createBitmap = Bitmap.createBitmap(detailsView.getDrawingCache());
                    detailsView.setDrawingCacheEnabled(false);
                    bitmap = createBitmap;
                }
                ScreenshotDialogFragment screenshotDialogFragment = new ScreenshotDialogFragment();
                screenshotDialogFragment.caption = null;
                // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default.
                screenshotDialogFragment.setStyle(1, 0);
                screenshotDialogFragment.bitmap = bitmap;
                screenshotDialogFragment.show(captureFragment.getFragmentManager(), "dialog");
                boolean isDebug = ExtendedApplication.debugMode;
                screenshotDialogFragment.setCallback(captureFragment);
                return;
        }
    }
}
