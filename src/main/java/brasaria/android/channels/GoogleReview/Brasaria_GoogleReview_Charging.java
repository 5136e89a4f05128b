/*
 * Runs the Play in-app review flow when the host sends the "showAppReview" command. Init must be
 * called first to create the ReviewManager for the entry activity. The request step then fetches a
 * ReviewInfo, the launch step shows the review using it, and each outcome is reported through
 * Brasaria_Statics.mSpreadsCallBack with the tag "GoogleReview" and "fail", "cancel" or "success".
 */
package brasaria.android.channels.GoogleReview;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleReview_Charging {
    /**
     * Null until Init runs; GoogleReview dereferences it directly.
     */
    private ReviewManager manager;
    public void Init() {
        manager = ReviewManagerFactory.create(Brasaria_Entry_Model.mActivity);
    }

    private void GoogleReview() {
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The request is asynchronous; only a successful result moves on to launching the review
        // with the returned ReviewInfo.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                launchReviewFlow(reviewInfo);
            } else {
                // There was some problem, log or handle the error code.
                Logs.i("reviewErrorCode","ErrorCode");
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleReview","fail");
            }
        });
    }

    private void launchReviewFlow(ReviewInfo reviewInfo) {
        Task<Void> flow = manager.launchReviewFlow(Brasaria_Entry_Model.mActivity, reviewInfo);
        // Each check inside the success branch is independent, so every status that applies is
        // sent to the callback in turn.
        flow.addOnCompleteListener(task -> {
            Logs.i("reviewCode","lunchCode");
            if (task.isSuccessful()) {
                if (task.isCanceled()) {
                    Logs.i("reviewCode","isCanceled");
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleReview","cancel");
                }
                if (task.isComplete()) {
                    Logs.i("reviewCode","SuccessCode");
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleReview","success");
                }
            } else {
                Logs.i("reviewCode","errorCode");
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleReview","fail");
            }

        });
    }

    /**
     * Map-based command entry point; it does nothing and always returns an empty string.
     */
    public String Channel_Spreads(HashMap<String, Object> Info, Object... info) {
        return "";
    }

    public String Channel_Spreads(String... info)
    {
        // The command is taken from the first argument, so a call with no arguments throws
        // ArrayIndexOutOfBoundsException; every other command is ignored and "" is returned.
        if(info[0].equals("showAppReview")){
            GoogleReview();
        }
        return "";
    }



}
