package com.obletix.tenor;

import androidx.appcompat.app.AppCompatActivity;

public class TenorSuggestionActivity extends AppCompatActivity {
}
