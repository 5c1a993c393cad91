package game;

import unnamed.HG;

final class AdLoadTask implements Runnable {
    public final void run() {
        // The key that started this load holds HG.lock until its loading screen is open, so the
        // answer's welcome or error screen comes after that screen and not under it.
        synchronized (HG.lock) {
        }
        try {
            AdScreen.onAdLoaded(AdScreen.getClient().requestAd());
        } catch (Exception exception) {
            AdScreen.clearLoadThread();
            // A failed refresh is silent while an older ad is still loaded.
            if (AdScreen.getAds() != null && AdScreen.getAds().size() > 0) {
                return;
            }
            switch (HttpFetcher.responseCode) {
                // Gateway and request timeouts get their own message; a SecurityException, such as
                // network permission being refused, gets another.
                case 504:
                case 408: {
                    AdScreen.showError(196615);
                    return;
                }
                default: {
                    if (exception instanceof SecurityException) {
                        AdScreen.showError(196614);
                        return;
                    }
                    AdScreen.showError(196613);
                }
            }
        }
    }
}
