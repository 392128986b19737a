package org.zennolix;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the user's feedback as a form (content, email, extra) to the feedback address, through the
 * shared Volley queue of the app's biz handler.
 */
public class FeedbackSender {

    public interface SendCallback {
        void onSuccess();
    }

    public static class FeedbackParams {
        final String content;
        final String email;
        final String extra;

        private FeedbackParams(Builder builder) {
            this.content = builder.content;
            this.email = builder.email;
            this.extra = builder.extra;
        }

        public static class Builder {
            private String content = "";
            private String email = "";
            private String extra = "";

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            public Builder setExtra(String extra) {
                this.extra = extra;
                return this;
            }

            public FeedbackParams build() {
                return new FeedbackParams(this);
            }
        }
    }

    /**
     * The callback runs on the main thread once the server answered with success; a failure is
     * only logged.
     */
    public static void send(Context context, String url, final FeedbackParams params, final SendCallback callback) {
        AppBizHandler handler = new AppBizHandler(context);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        android.util.Log.w("FeedbackSender", "feedback not sent: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<>();
                form.put("content", params.content);
                form.put("email", params.email);
                form.put("extra", params.extra);
                return form;
            }
        };
        request.setRetryPolicy(handler.retryPolicy);
        handler.requestQueue.add(request);
    }
}
