/*
 * Enrolls an identity by registering the device with a push token, then issuing three downloads
 * together without waiting on each other: the shell template, the offline auth page and the client
 * settings. A BulkActionAgregator keyed by step names collects each step's success or error, and
 * its onActionsFinished callback judges the combined results. Success saves the identity and
 * notifies the caller. A failed registration or step clears the auth-pending flag, saves the
 * settings and reports the failure. The aggregator and identity are helper fields, so a second
 * enroll on the same helper replaces both.
 */
package com.selsafen.android.ui.activities;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.api.cloud.RegisterDeviceResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.WriteIdentitySettings;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.AuthConfigModel;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.ui.utils.BulkActionAgregator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EnrollmentHelper extends ActivityHelper {
    private static final String TAG = "EnrollmentHelper";

    /**
     * Rebuilt on each trigger from the step list; every step callback reports into it under its
     * step name.
     */
    private BulkActionAgregator<String, Boolean, String> mResultAgregator;
    /**
     * Set by the EnrollmentTask constructor rather than by the helper, then read by the task and
     * all its callbacks.
     */
    private Identity mIdentity;

    public interface EnrollmentCallback {
        void enrollmentSucceeded(Identity identity);
        void enrollmentFailed(Identity identity, Exception ex);
    }

    private class EnrollmentTask implements BulkActionAgregator.AgregationCallback<String, BulkActionAgregator.ActionResult<Boolean, String>> {
        AuthConfigModel mAuthConfig;
        EnrollmentCallback mCallback;
        String mPushToken;
        INetworkCancellable mRequestTag;

        IServiceManager mServiceManager;
        /**
         * The names are both the aggregator keys and the error values reported on failure, so a
         * failed step appears by name in the exception text.
         */
        List<String> steps = new ArrayList<String>(Arrays.asList("Download Shell Template", "Download Offline Auth Page", "Fetch Settings"));

        public EnrollmentTask(AuthConfigModel authConfig, EnrollmentCallback callback, String pushToken, Identity identity, INetworkCancellable asyncTask){
            mAuthConfig = authConfig;
            mCallback = callback;
            mPushToken = pushToken;
            mIdentity = identity;
            mRequestTag = asyncTask;
            mServiceManager = ServiceManager.getInstance(identity);
        }

        /**
         * Auth pending is cleared and saved before the caller is notified, so the caller sees the
         * reset state.
         */
        private void enrollmentFailed(Exception e){
            WriteIdentitySettings settings = mIdentity.getWriteSettings();
            settings.setAuthPending(false);
            settings.save();
            mCallback.enrollmentFailed(mIdentity, e);
        }

        private void enrollmentSuccess(){
            mIdentity.save();
            mCallback.enrollmentSucceeded(mIdentity);
        }


        /**
         * The aggregator exists before registration starts, so it is ready when any step reports.
         */
        public void trigger(){
            mResultAgregator = new BulkActionAgregator<String, Boolean, String>(steps, this);
            createRegisterDeviceCallback(mIdentity);
        }

        /**
         * Runs only after device registration succeeds; the indices must stay in line with the
         * names in steps.
         */
        private void scheduleSteps() {
            downloadShellTemplate(steps.get(0), mIdentity);
            downloadOfflineAuthPage(steps.get(1), mIdentity);
            fetchSettings(steps.get(2), mIdentity);
        }

        private void createRegisterDeviceCallback(Identity identity) {
            IServiceManager.ICallback registerCallback = new IServiceManager.ICallback<RegisterDeviceResponse>(identity) {

                @Override
                public void onCompleted(RegisterDeviceResponse response) {
                    // The push token is stored as the registration id only after the server
                    // accepted the device.
                    getIdentity().getWriteSettings()
                            .setRegistrationId(mPushToken)
                            .save();
                    scheduleSteps();
                }

                @Override
                public void onFailed(VolleyError error) {
                    enrollmentFailed(error);
                }
            };
            // Uses the username and user token from the auth config; a failure here ends
            // enrollment before any download starts.
            mServiceManager.registerDevice(mRequestTag, mAuthConfig.username, mAuthConfig.userToken, mPushToken, registerCallback);
        }

       private void downloadShellTemplate(final String step, Identity identity){
           IServiceManager.ICallback shellTemplateCallback = new IServiceManager.ICallback<NetworkResponse>(identity) {

               @Override
               public void onCompleted(NetworkResponse response) {
                   mResultAgregator.onSuccess(step, true);
                   Utils.logD(TAG, String.format("%s: Success", step));
               }

               @Override
               public void onFailed(VolleyError error) {
                   // The step name is passed as the error value, which onActionsFinished puts into
                   // the failure message.
                   mResultAgregator.onError(step, step);
                   Utils.logD(TAG, String.format("%s: Failed", step));
               }
           };
           mServiceManager.updateShellTemplate(mRequestTag, shellTemplateCallback);
       }

        private void downloadOfflineAuthPage(final String step, Identity identity){
            IServiceManager.ICallback authPageTemplateCallback = new IServiceManager.ICallback<NetworkResponse>(identity) {
                @Override
                public void onCompleted(NetworkResponse response) {
                    mResultAgregator.onSuccess(step, true);
                    Utils.logD(TAG, String.format("%s: Success", step));
                }

                @Override
                public void onFailed(VolleyError error) {
                    mResultAgregator.onError(step, step);
                    Utils.logD(TAG, String.format("%s: Failed", step));
                }
            };
            mServiceManager.updateOfflineAuthPage(mRequestTag, authPageTemplateCallback);
        }

        private void fetchSettings(final String step, Identity identity) {
            IServiceManager.ICallback<GetClientSettingsResponse> settingsCallback = new IServiceManager.ICallback<GetClientSettingsResponse>(identity) {

                @Override
                public void onCompleted(GetClientSettingsResponse response) {
                    // Server settings are applied to the identity before the step counts as
                    // successful.
                    mIdentity.configureClient(response);
                    mResultAgregator.onSuccess(step, true);
                    Utils.logD(TAG, String.format("%s: Success", step));
                }

                @Override
                public void onFailed(VolleyError error) {
                    mResultAgregator.onError(step, step);
                    Utils.logD(TAG, String.format("%s: Failed with error '%s' and network response '%s'", step, error, error.networkResponse));
                }
            };
            mServiceManager.getClientSettings(mRequestTag, settingsCallback);
        }

        /**
         * Reports the first failed step in the map's iteration order and stops, so only one
         * failure is reported; the identity is saved only when every step succeeded. For example,
         * a failed auth page gives "Enrollment failed at step Download Offline Auth Page".
         */
        @Override
        public void onActionsFinished(Map<String, BulkActionAgregator.ActionResult<Boolean, String>> results) {
            for (String step : results.keySet()) {
                BulkActionAgregator.ActionResult<Boolean, String> result = results.get(step);
                if (!result.isSuccess()) {
                    enrollmentFailed(new RuntimeException(String.format("Enrollment failed at step %s", result.getError())));
                    return;
                }
            }
            enrollmentSuccess();
        }
    }


    /**
     * Each call builds a new task that replaces mIdentity and the aggregator; the given request
     * tag goes to every service call it makes.
     */
    public void enroll(AuthConfigModel authConfig, EnrollmentCallback callback, String pushToken, Identity identity, INetworkCancellable asyncTask){
        EnrollmentTask enrollmentTask =  new EnrollmentTask(authConfig, callback, pushToken, identity, asyncTask);
        enrollmentTask.trigger();
    }
}
