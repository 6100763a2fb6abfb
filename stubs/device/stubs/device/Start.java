package stubs.device;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command: boots MainActivity on the device stand-in, then plays the script in the
 * system property "script": steps split by ';', each one of
 * "frames N", "settle", "tap X Y" (stage coordinates, y up), "back", "leave" (the app left and
 * resumed), "type TEXT", "show".
 * With no script it shows the first screen.
 */
@RunWith(GdxRobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		Device d = Device.start();
		String script = System.getProperty("script", "settle; show");
		for (String step : script.split(";")) {
			String[] w = step.trim().split(" ", 2);
			switch (w[0]) {
			case "frames": d.frames(Integer.parseInt(w[1].trim())); break;
			case "settle": d.settle(); break;
			case "tap": String[] xy = w[1].trim().split(" +"); d.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
			case "back": d.back(); break;
			case "leave": d.leave(); break;
			case "type": d.type(w.length > 1 ? w[1] : ""); break;
			case "show": System.out.print(d.describe()); break;
			default: if (!w[0].isEmpty()) throw new IllegalArgumentException("unknown step: " + step);
			}
		}
	}
}
