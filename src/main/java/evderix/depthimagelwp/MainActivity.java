/*
 * Shows the main layout and registers itself as the click listener for the select-image button.
 * Its onClick body is empty, and onResume only calls through to the superclass.
 */
package evderix.depthimagelwp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity implements View.OnClickListener {
	
	Button selectImageButton;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		selectImageButton = (Button)findViewById(R.id.selectImage);
		selectImageButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
	}

}
