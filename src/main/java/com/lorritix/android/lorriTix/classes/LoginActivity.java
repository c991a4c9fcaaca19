package com.lorritix.android.lorriTix.classes;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login screen; its content lies outside this part of the app.
 */
public class LoginActivity extends AppCompatActivity {
}
