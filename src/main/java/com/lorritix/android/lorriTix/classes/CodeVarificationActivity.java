package com.lorritix.android.lorriTix.classes;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that verifies the code sent after sign-up; its content lies outside this part of the app.
 */
public class CodeVarificationActivity extends AppCompatActivity {
}
