/*
 * Singleton that requests user behaviour statistics from the server and reports the outcome to one
 * registered listener. The holder class creates the instance on the first getInstance call, and
 * JVM class initialisation guards that step against concurrent use. Callers set the listener first
 * and then call reportUserBehaviour. Each of the three response paths turns into one (status,
 * text) call.
 */
package com.nortatec.app.person.oss;

import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.person.http.StatisticsApi;

public class UserBehaviourManager {

    public static UserBehaviourManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final UserBehaviourManager INSTANCE = new UserBehaviourManager();
    }

    private UserBehaviourManager() {
    }

    public interface StatisticsListener {

        void onUserBehaviourStatisticsResult(int status, String statistics);
    }

    /**
     * Only one listener is kept, so a new registration replaces the old one, including for
     * requests already running.
     */
    private StatisticsListener listener;

    public void setListener(StatisticsListener listener) {
        this.listener = listener;
    }

    public void reportUserBehaviour() {
        // 调用接口上传记录
        HttpRetrofitManager httpManager = HttpRetrofitManager.getInstance();
        StatisticsApi service = httpManager.createService(StatisticsApi.class);
        // The listener is read when the response arrives, not when the request starts, so a
        // listener set in between receives the result.
        service.getBehaviourStatistics().enqueue(new ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data, String message) {
                if (listener != null) {
                    // Success is reported as status 200 with the message argument as the text.
                    listener.onUserBehaviourStatisticsResult(200, message);
                }
            }

            @Override
            protected void onError(String error) {
                if (listener != null) {
                    // A transport failure is reported as -1 with the error text.
                    listener.onUserBehaviourStatisticsResult(-1, error);
                }
            }

            @Override
            protected void onBusinessError(int code, String message, String error, boolean displayTip, boolean displayAlert) {
                if (listener != null) {
                    // A server business error passes its own code and message through unchanged.
                    listener.onUserBehaviourStatisticsResult(code, message);
                }
            }
        });
    }
}
