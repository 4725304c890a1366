/*
 * Reads a whole file into memory and shows it as UTF-8 text under a fixed title, with a back icon
 * that closes the screen. Any read error puts a fixed failure message where the text would go.
 */
package ebook.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Shows the text of a downloaded chapter file; its path comes in the extra "aaa".
 */
public class ReadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		((TextView) findViewById(R.id.titie)).setText("阅读");
		ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String text;
		try {
			// A missing extra gives a null path, which makes the constructor throw and lands in
			// the catch below.
			FileInputStream in = new FileInputStream(getIntent().getStringExtra("aaa"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[10240];
			for (int k; (k = in.read(buf)) != -1; ) {
				out.write(buf, 0, k);
			}
			in.close();
			// Decoding once, after all bytes are collected, keeps multi-byte characters whole when
			// they straddle two 10240-byte reads.
			text = out.toString("UTF-8");
		} catch (Exception e) {
			text = "章节下载失败";
		}
		((TextView) findViewById(R.id.read_text)).setText(text);
	}
}
