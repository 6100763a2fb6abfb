// Stand-in for the Umeng analytics SDK (com.umeng.a.a_2, its obfuscated MobclickAgent):
// a(context, id) reports an event, a(context) a resume, b(context) a pause. It records what it gets.
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a_2 {
    /** Reported events, in order: "event:<id>", "resume", "pause". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private a_2() {
    }

    public static void a(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static void a(Context context) {
        events.add("resume");
    }

    public static void b(Context context) {
        events.add("pause");
    }
}
