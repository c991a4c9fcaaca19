/*
 * Shows the country names in a list dialog and, when one is tapped, passes the code at the same
 * index to the callback.
 */
package com.lorritix.android.lorriTix.utils.commonMobEmailAuth;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.lorritix.android.lorriTix.R;

/**
 * Lists the countries and hands the code of the picked one to the callback.
 */
public class CommonCountryDialog {
    Context context;
    CountryCodeCallBack callBack;

    public interface CountryCodeCallBack {
        void getCountryCode(String code);
    }

    public CommonCountryDialog(Context context, CountryCodeCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void openDialog() {
        // country_codes must line up index by index with country_names, because the tapped index
        // picks the code.
        final String[] codes = context.getResources().getStringArray(R.array.country_codes);
        // Tapping an item also closes the dialog.
        new AlertDialog.Builder(context)
                .setItems(R.array.country_names, (dialog, which) -> callBack.getCountryCode(codes[which]))
                .show();
    }
}
