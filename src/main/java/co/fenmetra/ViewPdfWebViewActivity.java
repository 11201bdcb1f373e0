/*
 * Loads the pdfFile extra, appended as given to UserFunction.PDF_HOST, into a WebView with
 * JavaScript enabled.
 */
package co.fenmetra;

import android.os.Bundle;
import android.webkit.WebView;

import co.fenmetra.service.UserFunction;

/**
 * Shows the pdfFile extra from the server's PDF folder in a WebView.
 */
public class ViewPdfWebViewActivity extends NoMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_view_pdf_web_view);
        WebView viewPdfWebView = findViewById(R.id.viewPdfWebView);
        viewPdfWebView.getSettings().setJavaScriptEnabled(true);
        // The extra must be a path relative to PDF_HOST; it is appended without escaping or
        // checks.
        viewPdfWebView.loadUrl(UserFunction.PDF_HOST + getIntent().getStringExtra("pdfFile"));
    }
}
