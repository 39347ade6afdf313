package com.prisario.gallery.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The similar-photos scan screen: it comes with its own issue; until then it closes at once. */
public class SimilarPhotoScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
