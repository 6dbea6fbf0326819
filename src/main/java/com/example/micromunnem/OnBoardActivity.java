/*
 * Shows one of three fixed title and text pages at a time and advances on each button tap; a tap
 * on the last page opens Login and finishes this screen.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First-run onboarding: three short pages stepped through with one button. The last page's
 * "Get Started" opens Login and closes this screen.
 */
public class OnBoardActivity extends AppCompatActivity {

    /**
     * TITLES and TEXTS are read with the same index, so they must stay the same length;
     * TITLES.length alone sets the page count and decides when the button reads "Get Started".
     */
    private static final String[] TITLES = {"Manage Members", "Loans & EMIs", "Accounts & Reports"};
    private static final String[] TEXTS = {
            "Add members, check their KYC documents and keep their groups and centres in one place.",
            "Apply for loans, disburse them and collect EMIs in the field with printed receipts.",
            "Keep the day book, ledgers and vouchers and see your branch reports at any time."};

    TextView Title, Description;
    Button Next;
    /**
     * Index of the page shown, 0 to 2; savedInstanceState is not read, so a recreated activity
     * starts again at 0.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board);

        Title = findViewById(R.id.onBoardTitle);
        Description = findViewById(R.id.onBoardText);
        Next = findViewById(R.id.onBoardNext);
        showPage();

        Next.setOnClickListener(v -> {
            if (page < TITLES.length - 1) {
                page++;
                showPage();
            } else {
                startActivity(new Intent(OnBoardActivity.this, Login.class));
                // Finishing here means Back from Login does not return to onboarding.
                finish();
            }
        });
    }

    private void showPage() {
        Title.setText(TITLES[page]);
        Description.setText(TEXTS[page]);
        Next.setText(page < TITLES.length - 1 ? "Next" : "Get Started");
    }
}
