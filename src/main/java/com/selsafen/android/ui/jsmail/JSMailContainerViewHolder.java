/*
 * Drives a mail editor and viewer page, loaded from the app's assets into a WebView, and passes
 * data both ways between Java and the page's JavaScript. Java reaches the page by posting scripts
 * such as maileditor.compose(...) through runOnWebView, which evaluates each one 200 ms later on
 * the view's thread. The page reaches Java by navigating to custom-scheme URLs, which the
 * WebViewClient intercepts and processUnifiedComposerEvent dispatches by host name. loadData
 * builds a ComposerJSEmail in a background AsyncTask for a new compose, a reply or forward, or a
 * view. It then sends the result to the page and keeps a pending task that sends it again once the
 * page reports "loaded". updateUI keeps isContentVisible in step with the visible views, and
 * prepareMenu reads that flag to show or hide the menu.
 */
package com.selsafen.android.ui.jsmail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lordemex.clipboard.clips.OnCopyPasteEventListener;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.MailHeaders;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;
import com.selsafen.android.R;
import com.selsafen.android.ui.activities.MailContainer;
import com.selsafen.android.ui.fragments.ManageAccessFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Holds the hosting activity's views, looked up by id in reset, and is itself the click listener
 * for the manage-access button. Every method that touches a view assumes reset has already run
 * against an inflated layout.
 */
public class JSMailContainerViewHolder extends MailContainer implements View.OnClickListener {

    private static final String TAG = "SecureMail";

    static {
        // Loads the native library "selsafen" once, when the class is first initialised. If it
        // cannot be found, the class fails to load with UnsatisfiedLinkError.
        System.loadLibrary("selsafen");
    }

    private ImageButton manageAccessButton;
    private RelativeLayout progressBarLayout;
    private WebView webView;
    /**
     * Written only through setRegistered, which also redraws the UI to match.
     */
    private boolean isRegistered = false;
    /**
     * Set by loadComposerData and consumed once by the "loaded" event, which then clears it so a
     * later "loaded" does not replay the same data.
     */
    private Runnable pendingTask = null;
    /**
     * Mirrors the last argument passed to updateUI; prepareMenu reads it to decide whether menu
     * items show.
     */
    private boolean isContentVisible = false;
    /**
     * Chooses the first button icon in reset: true gives the manage-users icon, false the policy
     * icon.
     */
    private boolean isComposer = false;
    private OnCopyPasteEventListener onCopyPasteEventListener = null;
    private Activity mActivity;
    private OnManageAccessClickListener mOnManageAccessClickListener;
    private DrawerLayout mDrawerLayout;

    private OnAttachmentActionListener mAttachmentActionListener;
    private OnChangeAccountClickListener onChangeAccountClickListener = null;
    private OnUrlLoadingListener mOnUrlLoadingListener = null;
    /**
     * The default provider returns the manage_access_user drawable. The ComposeModeAttributes
     * overload of refreshManageAccess reads this field only when its posted runnable runs, so a
     * replacement must be set before that runnable executes to take effect.
     */
    private ManageAccessResourceProvider mManageAccessResourceProvider = new ManageAccessResourceProvider() {
        @Override
        public int getResource() {
            return R.drawable.manage_access_user;
        }
    };

    /**
     * Listeners are stored before reset() because reset reads mActivity and isComposer. The
     * activity must already have set its content view, or the findViewById lookups in reset return
     * null and reset throws.
     */
    public JSMailContainerViewHolder(Activity activity, OnManageAccessClickListener onManageAccessClickListener,
                                     OnAttachmentActionListener onAttachmentActionListener, boolean isComposer,
                                     OnCopyPasteEventListener onCopyPasteEventListener,
                                     OnChangeAccountClickListener onChangeAccountClickListener) {
        this.mActivity = activity;
        this.isComposer = isComposer;
        this.mOnManageAccessClickListener = onManageAccessClickListener;
        this.mAttachmentActionListener = onAttachmentActionListener;
        this.onCopyPasteEventListener = onCopyPasteEventListener;
        this.onChangeAccountClickListener = onChangeAccountClickListener;
        reset();
    }

    /**
     * Leaves the change-account and copy-paste listeners null, so with this constructor
     * "senderChanged" events from the page have no effect.
     */
    public JSMailContainerViewHolder(Activity activity, OnManageAccessClickListener onManageAccessClickListener, boolean isComposer) {
        this.mActivity = activity;
        this.isComposer = isComposer;
        this.mOnManageAccessClickListener = onManageAccessClickListener;
        this.mAttachmentActionListener = null;
        reset();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity; in the shown code only manageAccessButton is given this listener,
        // in reset.
        if (v == manageAccessButton && mOnManageAccessClickListener != null) {
            mOnManageAccessClickListener.onManageAccessClick();
        }
    }

    public void setManageAccessResourceProvider(ManageAccessResourceProvider mManageAccessResourceProvider) {
        this.mManageAccessResourceProvider = mManageAccessResourceProvider;
    }

    public void setOnUrlLoadingListener(OnUrlLoadingListener onUrlLoadingListener) {
        this.mOnUrlLoadingListener = onUrlLoadingListener;
    }

    /**
     * Looks up the views, configures and loads the editor page, and installs the URL hook. Calling
     * it again reloads the page, which makes the page send "loaded" again.
     */
    public void reset() {
        mActivity.getFragmentManager();
        if (isComposer) {
            new ManageAccessFragment();
        }

        mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        // Locked closed so the user cannot swipe the end drawer open; openDrawer and closeDrawer
        // are the code paths that move it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        webView = (WebView) mActivity.findViewById(R.id.webview);
        manageAccessButton = (ImageButton) mActivity.findViewById(R.id.manage_access_button);
        progressBarLayout = (RelativeLayout) mActivity.findViewById(R.id.progress_bar_layout);

        WebSettings webSettings = webView.getSettings();
        // The page is driven entirely by evaluated scripts, so JavaScript must be enabled; DOM
        // storage gives the page localStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // Loading is asynchronous. Scripts posted before the page finishes may find no maileditor
        // object, which is why loadComposerData also stores a pending task that runs on "loaded".
        webView.loadUrl("file:///android_asset/index.html");

        // The first icon depends only on isComposer; loadComposerData later swaps it for the
        // provider's drawable.
        refreshManageAccess(isComposer);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("TAG", "onPageFinished: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Events from the mail editor page arrive as verasecuremail://<event> URLs
                if (url.startsWith("verasecuremail://")) {
                    Uri parsedUri = Uri.parse(url);
                    processUnifiedComposerEvent(parsedUri);
                    return true;
                } else if (mOnUrlLoadingListener != null) {
                    // Any other URL goes to the registered listener, and its return value decides
                    // whether the WebView loads the URL itself. With no listener, false lets the
                    // WebView load it.
                    return mOnUrlLoadingListener.onOverloadUrl(url);
                } else {
                    return false;
                }
            }

        });

        manageAccessButton.setOnClickListener(this);
        final boolean isDrawerEnabled = isComposer;

    }

    /**
     * Stores the flag and shows or hides the content in one step, so the flag and the visible
     * views do not disagree.
     */
    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
        updateUI(this.isRegistered);
    }

    /**
     * Posting to the button's queue runs the change on the UI thread after the current work; for
     * example, true sets action_manage_users and false sets bg_policy_btn.
     */
    public void refreshManageAccess(final boolean isEnabled) {
        manageAccessButton.post(new Runnable() {
            @Override
            public void run() {
                manageAccessButton.setImageResource(isEnabled ?
                        R.drawable.action_manage_users : R.drawable.bg_policy_btn);
            }
        });
    }

    /**
     * The icon comes from whichever provider is in the field when the posted runnable runs.
     */
    public void refreshManageAccess(final ComposeModeAttributes composeModeAttributes) {
        manageAccessButton.post(new Runnable() {
            @Override
            public void run() {
                manageAccessButton.setImageResource(mManageAccessResourceProvider.getResource());
            }
        });
    }

    public boolean isRegistered() {
        return this.isRegistered;
    }

    /**
     * For example, available=true hides the progress layout and shows the button and the WebView,
     * and false does the reverse. invalidateOptionsMenu makes the activity rebuild its menu, which
     * lets prepareMenu re-apply isContentVisible.
     */
    public void updateUI(boolean available) {
        progressBarLayout.setVisibility(available ? View.GONE : View.VISIBLE);
        manageAccessButton.setVisibility(available ? View.VISIBLE : View.GONE);
        webView.setVisibility(available ? View.VISIBLE : View.GONE);
        isContentVisible = available;
        mActivity.invalidateOptionsMenu();
    }

    /**
     * Dispatches events sent by the page. Hosts outside the listed cases fall through the switch
     * and are ignored.
     */
    void processUnifiedComposerEvent(Uri uri) {
        String host = uri.getHost();
        switch (host) {
            case "loaded":
                // Replays the compose data now that the page's script objects exist, then clears
                // the task so it runs only once.
                if (pendingTask != null) {
                    pendingTask.run();
                    pendingTask = null;
                }
                break;

            case "senderChanged":
                // Asks the page for the selected sender as JSON. The callback runs later, parses
                // it into a JSSender and looks up the matching identity by tenant and tenant URL.
                // Lookup failures are printed and swallowed, so the account stays as it was.
                fetchSender(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (onChangeAccountClickListener != null) {
                            JSSender sender = JSSender.fromJson(value);
                            try {
                                Identity identity = IdentityManager.getInstance().get(sender.getTenant(), sender.getTenantUrl());
                                onChangeAccountClickListener.onChangeAccountClick(identity);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;

            case "viewAttachment":
                // The page returns the clicked attachment as JSON. Nothing happens if parsing
                // yields null or no attachment listener was given.
                fetchClickedAttachment(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        ComposerJsAttachment composerJsAttachment = ComposerJsAttachment.fromJson(value);
                        if (composerJsAttachment != null && mAttachmentActionListener != null) {
                            AttachmentInfo attachmentInfo = composerJsAttachment.toAttachmentInfo();
                            mAttachmentActionListener.openAttachment(attachmentInfo);
                        }
                    }
                });
                break;

            case "addAttachment":
                // Only the compose activity can add attachments; in any other activity the event
                // is dropped.
                if (mActivity instanceof JSComposeMailActivity) {
                    ((JSComposeMailActivity) mActivity).addAttachment();
                }
                break;

            case "reply":
            case "replyAll":
                // Both events share one branch. The flag passed to reply is true only for
                // "replyAll", compared case-insensitively after trimming.
                if (mActivity instanceof JSViewMailActivity) {
                    ((JSViewMailActivity) mActivity).reply("replyAll".equalsIgnoreCase(host.trim()));
                }
                break;

            case "forward":
                // Forwarding is only available when hosted by the view activity.
                if (mActivity instanceof JSViewMailActivity) {
                    ((JSViewMailActivity) mActivity).forward();
                }
                break;
        }

    }

    /**
     * Returns at once; the mail is built in the background and sent to the page afterwards. A null
     * composeModeAttributes selects view mode, and non-null selects a compose mode.
     */
    public void loadData(ComposeModeAttributes composeModeAttributes, SecureMailContainer mailContainer, Identity user,
                         List<JSContact> contacts, List<AttachmentInfo> attachmentInfos,
                         final OnPostLoadListener onPostLoadListener, MailTo mailTo, PolicyModel policies) {
        new CompileInlineAttachmentsTask(composeModeAttributes, mailContainer, user, contacts,
                attachmentInfos, onPostLoadListener, mailTo, policies).execute();
    }

    /**
     * Builds a sender from the identity's user id, a display name that EmailUtils resolves for
     * that id, the signature, the tenant name and the server URL.
     */
    private JSSender getSender(Identity user) {
        String email = user.getSettings().getUserId();
        String displayName = EmailUtils.getName(mActivity, email);

        return new JSSender(email, displayName, user.getSettings().getSecuremailSignature(),
                user.getTenantName(), user.getServerUrl());
    }

    /**
     * Returns null rather than an empty list when the identity manager returns null; otherwise it
     * returns one sender per identity, in the manager's order.
     */
    private List<JSSender> getSenders() {
        List<JSSender> senders = null;
        List<Identity> identities = IdentityManager.getInstance().getSecuremailAndSecuringEnabledIdentities();
        if (identities != null) {
            senders = new ArrayList<>();
            for (Identity identity : identities) {
                senders.add(getSender(identity));
            }
        }
        return senders;
    }

    /**
     * Sends the mail to the page at once, which takes effect if the page has already loaded, and
     * also stores a task that resends it on "loaded". The page can therefore receive the same
     * compose call twice.
     */
    private void loadComposerData(ComposeModeAttributes composeModeAttributes,
                                  ComposerJSEmail composerJSEmail, final OnPostLoadListener onPostLoadListener) {

        // The JSON is inserted as a JavaScript object literal argument, not as a quoted string.
        String mail = String.format("maileditor.compose(%s)", composerJSEmail.toJson());

        runOnWebView(webView, mail, null);
        // Sent again once the editor reports "loaded"
        this.pendingTask = new PendingComposerDataLoadTask(composerJSEmail,
                onPostLoadListener);
        refreshManageAccess(composeModeAttributes);
    }

    /**
     * Inline attachments are left out because populateInlineAttachments sends them separately as
     * data; a null list gives an empty result.
     */
    private List<ComposerJsAttachment> convert(List<AttachmentInfo> attachmentInfos) {
        List<ComposerJsAttachment> composerJsAttachments = new ArrayList<>();

        if (attachmentInfos != null) {
            for (AttachmentInfo attachmentInfo : attachmentInfos) {
                if (!EmailUtils.isInline(attachmentInfo)) {
                    composerJsAttachments.add(ComposerJsAttachment.fromAttachmentInfo(attachmentInfo));
                }
            }
        }
        return composerJsAttachments;
    }

    /**
     * evaluateJavascript hands back the script's return value JSON-encoded; null or empty results
     * are dropped and the listener is not called.
     */
    public void fetchContent(final OnContentListener onContentListener) {
        runOnWebView(webView, "maileditor.getMail()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null && !value.isEmpty()) {
                    ComposerJSEmail composerMail = ComposerJSEmail.fromJson(value);
                    if (onContentListener != null) {
                        onContentListener.onComposerContent(composerMail);
                    }
                }
            }
        });
    }

    /**
     * The callback receives the page's JSON for the attachment the user clicked.
     */
    public void fetchClickedAttachment(final ValueCallback<String> valueCallback) {
        runOnWebView(webView, "maileditor.viewAttachment()", valueCallback);
    }

    /**
     * The callback receives the page's JSON for the selected sender, which the "senderChanged"
     * branch parses.
     */
    public void fetchSender(final ValueCallback<String> valueCallback) {
        runOnWebView(webView, "maileditor.getSender()", valueCallback);
    }

    /**
     * Every item is enabled and visible only while content is visible. Returning true tells the
     * activity to display the menu.
     */
    public boolean prepareMenu(Menu menu) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != null) {
                menuItem.setEnabled(isContentVisible);
                menuItem.setVisible(isContentVisible);
            }
        }
        return true;
    }

    /**
     * Attachments added from Java start in the IN_PROGRESS upload state.
     */
    public void addAttachment(AttachmentInfo attachmentInfo) {
        addComposerAttachment(attachmentInfo, ComposerJsAttachment.AttachmentUploadStatus.IN_PROGRESS);
    }

    /**
     * Inline attachments are skipped, since they travel as inline data. The single attachment is
     * wrapped in a one-element array because the page's addAttachment takes a list.
     */
    public void addComposerAttachment(AttachmentInfo attachmentInfo, ComposerJsAttachment.AttachmentUploadStatus status) {
        if (EmailUtils.isInline(attachmentInfo)) {
            return;
        }
        final ComposerJsAttachment attachment = ComposerJsAttachment.fromAttachmentInfo(attachmentInfo);
        attachment.setStatus(status);

        String script = String.format("maileditor.addAttachment([%s])", attachment.toJson());
        runOnWebView(webView, script, null);
    }

    /**
     * Opens the end-side drawer only if it is not already open.
     */
    public void openDrawer(List<Grantable> recipients, List<PolicyModel> recipientPolicies,
                           String currentUserId) {
        mActivity.getFragmentManager();
        if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    public void closeDrawer() {
        // Closes the end-side drawer only if it is open, so repeated calls do nothing.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Every script runs 200 ms after posting on the WebView's thread. Scripts posted with the same
     * delay run in the order posted. With a null WebView the script is dropped and its callback is
     * never called.
     */
    private void runOnWebView(WebView webView, String javascript, ValueCallback valueCallback) {
        if (webView != null) {
            webView.postDelayed(new WebViewRunnable(webView, javascript, valueCallback), 200);
        }
    }

    public static boolean overloadUrl(Activity activity, Identity identity, String url) {
        if (activity instanceof JSComposeMailActivity) {
            return true;
        }
        if (url != null) {
            Uri uri = null;
            String scheme = null;
            try {
                uri = Uri.parse(url);
                scheme = uri.getScheme();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A URL without a scheme, or one that failed to parse, is left to the WebView.
            if (TextUtils.isEmpty(scheme)) return false;

            switch (scheme) {
                case OtherUrlSchemes.SCHEME_HTTP:
                case OtherUrlSchemes.SCHEME_HTTPS:
                case OtherUrlSchemes.SCHEME_FTP:
                case OtherUrlSchemes.SCHEME_SMS:
                case OtherUrlSchemes.SCHEME_TELEPHONE:
                    //open in an external app (browser, dialer, etc)
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    // Checking for a matching activity first keeps startActivity from throwing
                    // when nothing can handle the URL. True is still returned when none matches,
                    // so the WebView stays put.
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (resInfoList != null && resInfoList.size() > 0) {
                        activity.startActivity(Intent.createChooser(intent, "Open with"));
                    }
                    return true;
                case OtherUrlSchemes.SCHEME_MAILTO:
                    // A mailto link opens the compose activity with the full URI as its data.
                    Intent mailToIntent = new Intent(activity, JSComposeMailActivity.class);
                    mailToIntent.setData(uri);

                    activity.startActivity(mailToIntent);

                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Supplies the drawable id that refreshManageAccess(ComposeModeAttributes) sets on the
     * manage-access button.
     */
    public interface ManageAccessResourceProvider {
        int getResource();
    }

    public interface OnManageAccessClickListener {
        void onManageAccessClick();
    }

    /**
     * openAttachment receives attachments the page reports as clicked.
     */
    public interface OnAttachmentActionListener {
        void openAttachment(AttachmentInfo attachmentInfo);

        void addAttachment();
    }

    /**
     * Called when the loaded mail has been handed to the page; in new-compose mode it can be
     * called more than once.
     */
    public interface OnPostLoadListener {
        void onPostLoad();
    }

    public interface OnContentListener {
        void onComposerContent(ComposerJSEmail composerMail);
    }

    public interface OnChangeAccountClickListener {
        void onChangeAccountClick(Identity currentIdentity);
    }

    /**
     * Returning true keeps the WebView from loading the URL.
     */
    public interface OnUrlLoadingListener {
        boolean onOverloadUrl(String url);
    }

    /**
     * Compared exactly, case included, against Uri.getScheme() in overloadUrl.
     */
    public interface OtherUrlSchemes {
        String SCHEME_HTTP = "http";
        String SCHEME_HTTPS = "https";
        String SCHEME_FTP = "ftp";
        String SCHEME_MAILTO = "mailto"; //compose mail
        String SCHEME_TELEPHONE = "tel";//telephone call
        String SCHEME_SMS = "sms";
    }

    /**
     * The no-argument constructor gives a new compose with every other flag false. The
     * three-argument one gives a reply or forward mode. In doInBackground isForward wins over
     * isReplyAll, so (true, x, true) yields FORWARD.
     */
    public static class ComposeModeAttributes {
        private final boolean isNewCompose;
        private final boolean isForward;
        private final boolean isIncludeOriginalRecipients;
        private final boolean isReplyAll;

        public ComposeModeAttributes() {
            this.isNewCompose = true;
            this.isForward = !isNewCompose;
            this.isIncludeOriginalRecipients = !isNewCompose;
            this.isReplyAll = !isNewCompose;
        }

        public ComposeModeAttributes(boolean isForward, boolean isIncludeOriginalRecipients, boolean isReplyAll) {
            this.isNewCompose = false;
            this.isForward = isForward;
            this.isIncludeOriginalRecipients = isIncludeOriginalRecipients;
            this.isReplyAll = isReplyAll;
        }

        public boolean isNewCompose() {
            return isNewCompose;
        }

        public boolean isForward() {
            return isForward;
        }

        public boolean isIncludeOriginalRecipients() {
            return isIncludeOriginalRecipients;
        }

        public boolean isReplyAll() {
            return isReplyAll;
        }
    }

    /**
     * Builds the ComposerJSEmail off the main thread. composerJSEmail is written in doInBackground
     * and read in onPostExecute, and AsyncTask orders those two on separate threads.
     */
    private class CompileInlineAttachmentsTask extends AsyncTask<Void, Void, Void> {

        private Identity user;
        private List<JSContact> contacts;
        private List<AttachmentInfo> attachmentInfos;
        private OnPostLoadListener mOnPostLoadListener;
        private MailTo mailTo;
        private PolicyModel mPolicies;
        private ComposerJSEmail composerJSEmail = null;
        private ComposeModeAttributes composeModeAttributes;
        private SecureMailContainer mailContainer;

        public CompileInlineAttachmentsTask(ComposeModeAttributes composeModeAttributes, SecureMailContainer mailContainer, Identity user,
                                            List<JSContact> contacts,
                                            List<AttachmentInfo> attachmentInfos,
                                            OnPostLoadListener onPostLoadListener, MailTo mailTo,
                                            PolicyModel policyModel) {
            this.composeModeAttributes = composeModeAttributes;
            this.mailContainer = mailContainer;
            this.user = user;
            this.contacts = contacts;
            this.attachmentInfos = attachmentInfos;
            this.mailTo = mailTo;
            this.mOnPostLoadListener = onPostLoadListener;
            this.mPolicies = policyModel;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (composeModeAttributes != null) {
                // New compose: the mail starts with the current user as sender and is filled from
                // the mailto URI if there is one.
                if (composeModeAttributes.isNewCompose) {

                    String userId = user.getSettings().getUserId();
                    String displayName = EmailUtils.getName(mActivity, userId);
                    MailHeaders.MailRecipient fromRecipient = new MailHeaders.MailRecipient
                            (displayName, userId);

                    composerJSEmail = new ComposerJSEmail(fromRecipient);
                    if (mailTo != null) {
                        String to = mailTo.getTo();
                        ComposerJSEmail.ComposerMailHeaders headers = composerJSEmail.getMail().getHeaders();
                        if (!TextUtils.isEmpty(to.trim())) {
                            String recipients[] = to.split(",");
                            List<MailHeaders.MailRecipient> mailRecipients = new ArrayList<>();
                            for (String address : recipients) {
                                mailRecipients.add(new MailHeaders.MailRecipient(EmailUtils.getName(mActivity, address), address));
                            }
                            headers.setToRecipients(mailRecipients);
                        }
                        String cc = mailTo.getCc();
                        if (!TextUtils.isEmpty(cc)) {
                            String recipients[] = cc.split(",");
                            List<MailHeaders.MailRecipient> mailRecipients = new ArrayList<>();
                            for (String address : recipients) {
                                mailRecipients.add(new MailHeaders.MailRecipient(EmailUtils.getName(mActivity, address), address));
                            }
                            headers.setCCRecipients(mailRecipients);
                        }
                        String subject = mailTo.getSubject();
                        if (!TextUtils.isEmpty(subject)) {
                            headers.setSubject(subject);
                        }
                        String body = mailTo.getBody();
                        if (!TextUtils.isEmpty(body)) {
                            composerJSEmail.getMail().setTxtBody(body);
                        }
                        // Writes the headers back so the To, CC and subject changes are part of
                        // the mail object that gets sent.
                        composerJSEmail.getMail().setHeaders(headers);
                    }
                    composerJSEmail.setSenders(getSenders());
                    JSSender authenticatedUser = getSender(user);
                    composerJSEmail.setAuthenticatedUser(authenticatedUser);
                    composerJSEmail.setRecipients(contacts);
                    // Fires onPostLoad 300 ms later on the WebView's thread; the pending task
                    // calls the same listener again after "loaded".
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnPostLoadListener != null) {
                                mOnPostLoadListener.onPostLoad();
                            }
                        }
                    }, 300);

                } else {
                    String fromUserId = user.getSettings().getUserId();
                    String fromDisplayName = EmailUtils.getName(mActivity, fromUserId);
                    MailHeaders.MailRecipient fromRecipient = new MailHeaders.MailRecipient
                            (fromDisplayName, fromUserId);
                    ComposerJSEmail.MailComposeLoadTypes composerLoadType;
                    // Picks the load type the page should use: FORWARD, else REPLY_ALL, else
                    // REPLY.
                    if (composeModeAttributes.isForward) {
                        composerLoadType = ComposerJSEmail.MailComposeLoadTypes.FORWARD;
                    } else if (composeModeAttributes.isReplyAll()) {
                        composerLoadType = ComposerJSEmail.MailComposeLoadTypes.REPLY_ALL;
                    } else {
                        composerLoadType = ComposerJSEmail.MailComposeLoadTypes.REPLY;
                    }
                    composerJSEmail = new ComposerJSEmail(composerLoadType, fromRecipient);
                    JSSender authenticatedUser = getSender(user);
                    composerJSEmail.setAuthenticatedUser(authenticatedUser);
                    composerJSEmail.setSenders(getSenders());
                    composerJSEmail.setRecipients(contacts);

                    // Copies metadata, headers and any non-empty bodies from the original message.
                    // This branch sets no regular attachments.
                    ComposerJSEmail.ComposerSecureMail mail = new ComposerJSEmail.ComposerSecureMail(fromRecipient);
                    mail.setMetadata(mailContainer.getMailMetadata());
                    mail.setHeaders(mailContainer.getMailHeaders());

                    String htmlBody = mailContainer.getHtmlBody();
                    if (!TextUtils.isEmpty(htmlBody)) {
                        mail.setHtmlBody(htmlBody);
                    }
                    String textBody = mailContainer.getTextBody();
                    if (!TextUtils.isEmpty(textBody)) {
                        mail.setTxtBody(textBody);
                    }
                    String rtfBody = mailContainer.getRtfBody();
                    if (!TextUtils.isEmpty(rtfBody)) {
                        mail.setRtfBody(rtfBody);
                    }

                    composerJSEmail.setMail(mail);
                }
            } else {
                // View mode: the original From recipient becomes the mail's sender.
                MailHeaders headers = mailContainer.getMailHeaders();
                composerJSEmail = new ComposerJSEmail(ComposerJSEmail.MailComposeLoadTypes.VIEW,
                        headers.getFromRecipient());
                ComposerJSEmail.ComposerSecureMail mail = composerJSEmail.getMail();
                mail.setHeaders(new ComposerJSEmail.ComposerMailHeaders(headers));

                String userId = user.getSettings().getUserId();
                String displayName = EmailUtils.getName(mActivity, userId);

                MailHeaders.MailRecipient mailRecipient = new MailHeaders.MailRecipient(displayName, userId);

                // Infers a BCC copy by matching the current user against To and CC with
                // MailRecipient's equality. For example, a user only in CC gives false and false,
                // so no BCC is set. A user in neither list gets a BCC list holding only themself.
                boolean isUserInToRecipient = headers.getToRecipients() != null
                        && headers.getToRecipients().contains(mailRecipient);
                boolean doesBccContainCurrentUser =
                        !isUserInToRecipient && (headers.getCcRecipients() == null
                                || !headers.getCcRecipients().contains(mailRecipient));

                // Current user is neither in To nor in CC, so they received it as BCC
                if (!isUserInToRecipient && doesBccContainCurrentUser) {
                    List<MailHeaders.MailRecipient> bccRecipients = new ArrayList<>();
                    bccRecipients.add(mailRecipient);

                    mail.getHeaders().setBccRecipients(bccRecipients);
                }

                JSSender authenticatedUser = getSender(user);
                composerJSEmail.setAuthenticatedUser(authenticatedUser);
                composerJSEmail.setRecipients(contacts);

                String htmlBody = mailContainer.getHtmlBody();
                if (!TextUtils.isEmpty(htmlBody)) {
                    mail.setHtmlBody(htmlBody);
                }
                String textBody = mailContainer.getTextBody();
                if (!TextUtils.isEmpty(textBody)) {
                    mail.setTxtBody(textBody);
                }
                String rtfBody = mailContainer.getRtfBody();
                if (!TextUtils.isEmpty(rtfBody)) {
                    mail.setRtfBody(rtfBody);
                }
                mail.setMetadata(mailContainer.getMailMetadata());
                // Only non-inline attachments are listed; inline ones go through
                // setInlineAttachmentData below.
                mail.setAttachments(convert(mailContainer.getAttachmentsList()));

                composerJSEmail.setMail(mail);
            }

            if (composerJSEmail != null) {
                composerJSEmail.setInlineAttachmentData(populateInlineAttachments(mailContainer));

                // A missing policy counts as DISALLOW; the state string goes to the page in
                // ApplyPolicies.
                boolean allowCopyPaste = mPolicies != null && mPolicies.allowsCopyPaste();
                String state = allowCopyPaste ? "ALLOW" : "DISALLOW";
                composerJSEmail.setApplyPolicies(new ComposerJSEmail.ApplyPolicies(state));
            }

            return null;
        }

        /**
         * Reads each inline attachment fully into memory, Base64-encodes it with the DEFAULT flag
         * (which inserts line breaks), and guesses its MIME type from the file extension. Each
         * result is keyed by content id. An unknown extension gives a null MIME type, and an
         * attachment that fails to read is skipped while the rest still load.
         */
        private List<ComposerJSEmail.InlineAttachment> populateInlineAttachments(
                SecureMailContainer mailContainer) {
            List<ComposerJSEmail.InlineAttachment> inlineAttachments = new ArrayList<>();

            if (mailContainer == null) {
                return inlineAttachments;
            }

            List<AttachmentInfo> attachments = mailContainer.getAttachmentsList();

            if (attachments == null) {
                return inlineAttachments;
            }

            for (AttachmentInfo attachmentInfo : attachments) {
                if (!EmailUtils.isInline(attachmentInfo)) {
                    continue;
                }

                InputStream attachmentStream = null;
                try {
                    attachmentStream = mailContainer.getAttachment(attachmentInfo);
                    byte[] bytes = IOUtils.toByteArray(attachmentStream);
                    String data = Base64.encodeToString(bytes, Base64.DEFAULT);
                    String extension = FilenameUtils.getExtension(attachmentInfo.getName());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    inlineAttachments.add(new ComposerJSEmail.InlineAttachment(attachmentInfo
                            .getContentId(), data, mimeType));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // closeQuietly accepts a null stream, so a failed getAttachment call still
                    // reaches here without a second exception.
                    IOUtils.closeQuietly(attachmentStream);
                }
            }

            return inlineAttachments;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (composerJSEmail != null) {
                loadComposerData(composeModeAttributes, composerJSEmail, this.mOnPostLoadListener);
            }
        }
    }

    /**
     * Resends the compose call after the page reports "loaded", then notifies the load listener.
     */
    private class PendingComposerDataLoadTask implements Runnable {

        private ComposerJSEmail composerJSEmail;
        private OnPostLoadListener onPostLoadListener;

        PendingComposerDataLoadTask(ComposerJSEmail composerJSEmail,
                                    OnPostLoadListener onPostLoadListener) {
            this.composerJSEmail = composerJSEmail;
            this.onPostLoadListener = onPostLoadListener;
        }

        @Override
        public void run() {
            String builderFromString = String.format("maileditor.compose(%s)",
                    composerJSEmail.toJson());
            runOnWebView(webView, builderFromString, null);
            if (onPostLoadListener != null) {
                this.onPostLoadListener.onPostLoad();
            }
        }
    }


    /**
     * evaluateJavascript must be called on the WebView's thread, so runOnWebView posts this
     * runnable to the view. The callback, when present, receives the script result as JSON.
     */
    private class WebViewRunnable implements Runnable {

        private final WebView webView;
        private final String javascript;
        private final ValueCallback valueCallback;

        WebViewRunnable(WebView webView, String javascript, ValueCallback valueCallback) {
            this.webView = webView;
            this.javascript = javascript;
            this.valueCallback = valueCallback;
        }

        @Override
        public void run() {
            webView.evaluateJavascript(javascript, valueCallback);
        }
    }


}
