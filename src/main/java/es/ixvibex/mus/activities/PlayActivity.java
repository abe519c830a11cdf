package es.ixvibex.mus.activities;

import android.os.Bundle;

import es.ixvibex.mus.R;

/**
 * Pantalla de juego que se abre cuando empieza una partida.
 */
public class PlayActivity extends MusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
    }
}
