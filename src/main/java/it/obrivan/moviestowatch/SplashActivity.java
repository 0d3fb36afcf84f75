package it.obrivan.moviestowatch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: asks for consent, offers sign-in and hands over to the main screen.
 */
public class SplashActivity extends AppCompatActivity {
}
