/*
 * Fragment that holds a reference to a signature pad view.
 */
package com.selrania.ui.fragments;

import android.support.v4.app.Fragment;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureFragment extends Fragment {

    private SignaturePad mSignaturePad;
}
