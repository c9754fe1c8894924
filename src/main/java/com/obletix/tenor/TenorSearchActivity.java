package com.obletix.tenor;

import androidx.appcompat.app.AppCompatActivity;

public class TenorSearchActivity extends AppCompatActivity {
}
