// Stand-in for the StartApp ad SDK: a plain, empty view. There is no ad network here, so its
// listener hears, later, on the main thread, that no ad came.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Banner extends View {

    public Banner(Activity activity) {
        super(activity);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    public void setBannerListener(final BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
