package com.nortatec.app.commonapp.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of screens shown with a dialog theme; they set their own content.
 */
public abstract class BaseDialogActivity extends AppCompatActivity {
}
