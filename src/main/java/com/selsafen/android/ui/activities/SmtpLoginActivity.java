/*
 * Shows an e-mail and password login form. When the intent carries an identity serialized as JSON
 * under Identity.TAG, onCreate parses it, shows its user id in the e-mail field and disables that
 * field so the address cannot be edited.
 */
package com.selsafen.android.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordemex.common.identity.Identity;
import com.selsafen.android.R;

public class SmtpLoginActivity extends AppCompatActivity {
    private static final String TAG = "SmtpLoginActivity";
    private static final int REQUEST_SIGNUP = 0;
    private Identity mIdentity;

    private EditText _emailText;
    private EditText _passwordText;
    private Button _loginButton;
    private TextView _signupLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smtp_login);

        _emailText = (EditText) findViewById(R.id.input_email);
        String identityStr = getIntent().getStringExtra(Identity.TAG);
        // A missing or empty extra leaves mIdentity null and the e-mail field editable.
        if ((identityStr != null) && !identityStr.isEmpty()) {
            mIdentity = Identity.fromJson(identityStr);
        }
        if (mIdentity != null) {
            _emailText.setText(mIdentity.getSettings().getUserId());
            _emailText.setEnabled(false);
        }
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginButton = (Button) findViewById(R.id.btn_login);
        _signupLink = (TextView) findViewById(R.id.link_signup);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        _signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
