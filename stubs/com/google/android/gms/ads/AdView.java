// Stand-in for Google's ad service (not available here): a loaded banner is a plain bar that
// reads "Ad", as wide and tall as its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Succeeds at once without a network call here, so a failure is never reported.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        setText("Ad");
        setBackgroundColor(Color.rgb(255, 200, 0));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!loaded || adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
