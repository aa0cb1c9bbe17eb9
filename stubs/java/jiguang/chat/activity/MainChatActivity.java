// Stand-in for JChat's MainChatActivity: the chat service is not available here, and the screen
// says so.
package jiguang.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("聊天服务不可用");
        setContentView(text);
    }
}
