/*
 * Stand-in for the ad network SDK (stubs/): the network itself is outside this project. It offers
 * one controller per format BaseAdManager dispatches; showing one puts a plain placeholder (a
 * coloured TextView naming the format and the ad point) over the activity, hiding or destroying it
 * takes it away, and tapping it closes it; each is printed as it appears and goes. Video formats
 * are always loaded.
 */
package com.dravorio.stubs;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m.ads.AdType;
import com.m.ads.BaseAdManager;
import com.m.c.a.AdController;

public class AdNetworkManager extends BaseAdManager {

    public AdNetworkManager(Activity activity) {
        this.adName = "AdNetwork";
        adsByType.put(AdType.Banner, new Placeholder(activity, AdType.Banner, Color.BLUE));
        adsByType.put(AdType.Inline, new Placeholder(activity, AdType.Inline, Color.GREEN));
        adsByType.put(AdType.Native, new Placeholder(activity, AdType.Native, Color.CYAN));
        adsByType.put(AdType.RewardVideo, new Placeholder(activity, AdType.RewardVideo, Color.MAGENTA));
        adsByType.put(AdType.FullScreenVideo, new Placeholder(activity, AdType.FullScreenVideo, Color.RED));
        adsByType.put(AdType.Video, new Placeholder(activity, AdType.Video, Color.YELLOW));
        adsByType.put(AdType.YX, new Placeholder(activity, AdType.YX, Color.GRAY));
    }

    /** One format's placeholder ad; its view work runs on the activity's UI thread. */
    private static class Placeholder implements AdController {
        private final Activity activity;
        private final AdType type;
        private final int color;
        private TextView view;

        Placeholder(Activity activity, AdType type, int color) {
            this.activity = activity;
            this.type = type;
            this.color = color;
        }

        @Override
        public void show(final String posName, final String param) {
            activity.runOnUiThread(() -> {
                if (view == null) {
                    view = new TextView(activity);
                    view.setBackgroundColor(color);
                    view.setGravity(Gravity.CENTER);
                    view.setOnClickListener(v -> hide());
                    boolean bar = type == AdType.Banner;
                    activity.addContentView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            bar ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                            bar ? Gravity.BOTTOM : Gravity.CENTER));
                }
                view.setText(type.name() + " " + posName);
                System.out.println("[ad-network] " + type.name() + " placeholder shown for " + posName);
            });
        }

        @Override
        public void hide() {
            activity.runOnUiThread(() -> {
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    System.out.println("[ad-network] " + type.name() + " placeholder hidden");
                }
                view = null;
            });
        }

        @Override
        public void destroy() {
            hide();
        }

        @Override
        public boolean isReady() {
            return type == AdType.RewardVideo || type == AdType.FullScreenVideo || type == AdType.Video;
        }
    }
}
