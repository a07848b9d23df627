// Stand-in for the Amazon Mobile Ads SDK (an ad service, not served here): a banner view. A load answers on the
// main thread a moment later: with no app key registered it fails, else the view shows a plain placeholder, a
// solid box of the ad's size with the word "Ad".
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
    private final AdSize adSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdListener listener;
    private boolean loaded;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().density);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty()) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key registered"));
                } else {
                    loaded = true;
                    invalidate();
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
                }
            }
        });
        return true;
    }

    /** After this the view hears and shows nothing more. */
    public void destroy() {
        listener = null;
        loaded = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = (getWidth() - adSize.getWidth() * density) / 2;
        float top = (getHeight() - adSize.getHeight() * density) / 2;
        paint.setColor(0xffffb300);
        canvas.drawRect(left, top, getWidth() - left, getHeight() - top, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
