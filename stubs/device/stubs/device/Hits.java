package stubs.device;

import java.util.Map;
import java.util.TreeMap;

/** Records which shadow methods were actually invoked (diagnostics only). */
public final class Hits {
  private static final Map<String, Integer> hits = new TreeMap<>();
  public static synchronized void hit(String name) { hits.merge(name, 1, Integer::sum); }
  public static synchronized String dump() { return hits.toString(); }
}
