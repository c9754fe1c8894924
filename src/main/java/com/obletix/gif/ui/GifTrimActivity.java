package com.obletix.gif.ui;

import androidx.appcompat.app.AppCompatActivity;

// written by the GIF maker work
public class GifTrimActivity extends AppCompatActivity {
}
