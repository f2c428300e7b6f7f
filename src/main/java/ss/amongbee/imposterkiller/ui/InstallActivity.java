package ss.amongbee.imposterkiller.ui;

import androidx.appcompat.app.AppCompatActivity;

/** The screen that the start button opens once the game is unlocked. */
public class InstallActivity extends AppCompatActivity {
}
