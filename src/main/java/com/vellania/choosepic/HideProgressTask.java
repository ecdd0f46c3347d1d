/*
 * Hides the home progress bar unless it is absent or carries a tag, as ScanCompletedListener sets;
 * errors are ignored.
 */
package com.vellania.choosepic;

class HideProgressTask implements Runnable {
    final ImageHome home;

    HideProgressTask(ImageHome imageHome) {
        this.home = imageHome;
    }

    @Override
    public void run() {
        try {
            if (this.home.progressBar != null && this.home.progressBar.getTag() == null) {
                this.home.progressBar.setVisibility(8);
            }
        } catch (Exception e) {
        }
    }
}
