package com.obletix.gif.ui;

import androidx.appcompat.app.AppCompatActivity;

public class GifViewActivity extends AppCompatActivity {
}
