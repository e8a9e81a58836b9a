package com.ixteria.lotteryquickpick.app;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: written by its own issue
public class DrawActivity extends AppCompatActivity {
}
