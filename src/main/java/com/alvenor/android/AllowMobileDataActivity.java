/*
 * Asks a yes/no question and answers only through the activity result. BaseActivity starts it for
 * a result and, on RESULT_OK, tells the phone to allow mobile data.
 */
package com.alvenor.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to allow mobile data; OK answers RESULT_OK, Cancel RESULT_CANCELED.
 */
public class AllowMobileDataActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_mobile_data);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so that the caller's onActivityResult receives
                // it; pressing back instead leaves the default canceled result.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
