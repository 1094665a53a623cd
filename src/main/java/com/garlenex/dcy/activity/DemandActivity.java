/*
 * Lets the user edit a text passed in under the content extra, and returns the edited text to the
 * caller in the result extra with RESULT_OK. The starting text is kept in yuan when the views are
 * set up. The confirm button in the title bar returns only when the field is non-empty and differs
 * from that starting text.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenex.dcy.R;

public class DemandActivity extends Activity {

	private EditText content;
	private Activity context;
	private String yuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demand);
        
        initViews();
    }
    
    private void initViews(){
    	context = this;
    	
    	TextView title = (TextView) findViewById(R.id.title_tv_title);
    	title.setText("您的需求");
    	
    	ImageButton back = (ImageButton) findViewById(R.id.title_btn_menu);
    	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	String string = getIntent().getStringExtra("content");
    	
    	content = (EditText) findViewById(R.id.demand_content);
    	content.setText(string);
    	// yuan is read back from the field rather than from the extra, so a missing extra gives an
    	// empty string here and the equals call below has a value to compare against.
    	yuan = content.getText().toString();
    	
    	TextView right = (TextView) findViewById(R.id.title_btn_right);
    	right.setText("确定");
    	right.setVisibility(View.VISIBLE);
    	right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(content.getText().toString())){
					Toast.makeText(context, "请输入内容内容！", Toast.LENGTH_SHORT).show();
				}else if(yuan.equals(content.getText().toString())){
					Toast.makeText(context, "您没有修改内容！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
	                intent.putExtra("result",content.getText().toString().trim());
	    			setResult(Activity.RESULT_OK, intent);
	    			finish();
				}
			}
    	});
    }
}
