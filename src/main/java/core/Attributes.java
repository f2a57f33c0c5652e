/*
 * Attributes is a thread-safe string-keyed map of values that travels with a simulation event and
 * carries routing and timing data between calendars. Values are added, replaced, read and removed
 * by key. The map has two string forms: toStringEncode produces "&key=value" segments with
 * URL-encoded values, which the String constructor (or fromStringDecode) parses back. PairByIndex
 * reads one segment straight from such a string without building a map. Default and CreateIf let
 * callers fill in missing keys on an object that may not exist yet.
 */
package core;

import helper.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Atributy události jako dynamické pole pro předávání dat s událostí.
 * Dá se nastavit a přečíst libovolný atribut libovolného typu dat a
 * odstranit dle klíče. K libovolnému atributu lze jeho obsah libovolně změnit.
 */
public class Attributes {

  /**
   * Keys under which Calendar reads the sender, service flag, late-time permission and activity
   * name, and writes the sender and both times for remote targets.
   */
  public static final String TYPE_MESSAGE = "message";
  public static final String TYPE_SENDER = "sender";
  public static final String TYPE_SERVICE = "service";
  public static final String TYPE_SEND_BY_CORE = "core";
  public static final String TYPE_SEND_BY_FRONTA = "fronta";
  public static final String TYPE_MY_TIME = "time";
  public static final String TYPE_TIME_UDALOSTI = "time.u";
  public static final String TYPE_IGNORE_LATE_TIME = "ignore.late";
  
  public static final String TYPE_NAME_CINNOST = "cinnost";
  
  public static final String TYPE_SERVER_REQUEST = "req";
  public static final String TYPE_SERVER_REQUEST_VAL_RESPONSE = "response";
   public static final String TYPE_SERVER_REQUEST_VAL_SRESPONSE = "sresponse";
  public static final String TYPE_SERVER_REQUEST_VAL_REGISTER = "register";
  public static final String TYPE_SERVER_REQUEST_VAL_CLIENT = "client";
  public static final String TYPE_SERVER_REQUEST_VAL_HELLO = "hello";
  public static final String TYPE_SERVER_REQUEST_VAL_STOP = "stop";
 
  public static final String TYPE_PORT = "port";
  public static final String TYPE_SERVER_CLIENT_NAME = "client.name";
  public static final String TYPE_STATE = "state";
  public static final String deprecated_TYPE_SERVER_CLIENT = "client";
  public static final String TYPE_SERVER_KEY = "key";
  
  public static final String ATTR_CLIENT_ERROR =  "client.error";
  
  /**
   * '&' goes before each entry and '=' between key and value; encoding, parsing and PairByIndex
   * all split on these two characters.
   */
  public static final char SEPARATOR_OF_ATTR = '&';
  public static final char SEPARATOR_OF_PAIRS = '=';
  
  public static Attributes Create() {
    return new Attributes();
  }
  
  /**
   * Returns the same instance when one is given, so later adds change the caller's object, not a
   * copy.
   */
  public static Attributes CreateIf(Attributes attr) {
    if (attr == null) {
      attr = new Attributes();
    }
    return attr;
  }
  
  /*
  Pokud je force true, pak vždy nastavi hodnotu attr.add(n,v)
  Jinak nastavi hodnotu atributu pouze pro novy zaznam
  */
  public static void Default(Attributes attr, String n, Object v, boolean force) {
    // A key counts as missing only when get returns null, which the map can only mean for an
    // absent key; e.g. Default(a, "service", 0) leaves an existing "1" untouched unless force is
    // true.
    if (force || attr.get(n) == null) {
      attr.add(n, v);
    }
  }
  
  public static void Default(Attributes attr, String n, Object v) {
    Default(attr, n, v, false);
  }
  
  /**
   * ConcurrentHashMap rejects null keys and values with NullPointerException and has no defined
   * iteration order, so both string forms list entries in no fixed order.
   */
  private ConcurrentHashMap<String, Object> attr = new ConcurrentHashMap();

  public Attributes() {
      
  }
  
  public Attributes(Attributes a) {
    ConcurrentHashMap.Entry thisEntry;
    // Copies each entry into a new map; the value objects themselves are shared between the two
    // instances.
    Iterator entries = a.attr.entrySet().iterator();
    while (entries.hasNext()) {
        thisEntry = (ConcurrentHashMap.Entry) entries.next();
        Object key = thisEntry.getKey();
        Object value = thisEntry.getValue();
        this.add((String)key,value);
    }
  }

  
  public Attributes(String paramsAttr) {
    // Example: "&a=1&b=x%20y" gives a="1" and b="x y"; every parsed value is a String, so an
    // Integer 0 put before encoding comes back as "0".
    String[] params = paramsAttr.split(Character.toString(SEPARATOR_OF_ATTR));

    for (int i = 0; i < params.length; i++) {
      if (params[i].length() == 0) {
        continue;
      }
      String[] paramsTemp = params[i].split(Character.toString(SEPARATOR_OF_PAIRS));
      // Segments without '=' or with an empty value ("a=" splits to one piece) are dropped; for
      // "a=b=c" only "b" is kept as the value.
      if (paramsTemp.length == 0 || paramsTemp.length == 1 || paramsTemp[0] == null || paramsTemp[1] == null) {
        continue;
      }

      try {
        this.add(paramsTemp[0], URLDecoder.decode(paramsTemp[1], "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        System.err.println(e);
        // If decoding is impossible the raw, still-encoded text is stored instead.
        this.add(paramsTemp[0], paramsTemp[1]);
      }

    }    

  }

  public Attributes add(String n, Object v) {
    this.attr.put(n, v);
    return this;
  }

  public Object get(String n) {
    return this.attr.get(n);
  }

  public Attributes set(String n, Object v) {
    return this.add(n, v);
  }

  public boolean del(String n) {
    Object v = this.attr.remove(n);
    // True only when the key was present, since stored values are never null.
    return (v != null);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Meant for log messages: the "ATTR:" prefix and raw values make this form unsuitable for
    // parsing back.
    sb.append("ATTR:");
    ConcurrentHashMap.Entry thisEntry;
    Iterator entries = this.attr.entrySet().iterator();
    while (entries.hasNext()) {
        thisEntry = (ConcurrentHashMap.Entry) entries.next();
        Object key = thisEntry.getKey();
        Object value = thisEntry.getValue();
        sb.append(SEPARATOR_OF_ATTR);
        sb.append(key);
        sb.append(SEPARATOR_OF_PAIRS);
        sb.append(value);
    }
    return sb.toString();
  }
  
  public String toStringEncode() {
    StringBuilder sb = new StringBuilder();
    ConcurrentHashMap.Entry thisEntry;
    Iterator entries = this.attr.entrySet().iterator();
    while (entries.hasNext()) {
        thisEntry = (ConcurrentHashMap.Entry) entries.next();
        Object key = thisEntry.getKey();
        Object value = thisEntry.getValue();
        sb.append(SEPARATOR_OF_ATTR);
        sb.append(key);
        sb.append(SEPARATOR_OF_PAIRS);
        try {
          // Only values are URL-encoded; a key containing '&' or '=' would break the round trip
          // through the parsing constructor.
          sb.append(URLEncoder.encode(value.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
          Logger.getLogger(Attributes.class.getName()).log(Level.SEVERE, null, ex);
          sb.append(value);
        }
    }
    return sb.toString();
  }
  
public static Attributes fromStringDecode(String encodedString) {
  return new Attributes(encodedString);
}

/**
 * Segment i is the text between the i-th '&' (counting the string start as position 0) and the
 * next '&'; for "&a=1&b=2&", i=1 returns Pair("a","1"), i=0 returns Pair("",true), and text after
 * the last '&' is never reached, so it yields null.
 */
public static Pair PairByIndex(String attrs, int i) {
   int lastIndex = 0;
   int currentIndex = 0;
   String res = null;
    for (int j = 0; j <= i; j++) {
      currentIndex = attrs.indexOf(Character.toString(Attributes.SEPARATOR_OF_ATTR), lastIndex);
      if( currentIndex == -1) {
        return null;
      }
      if (j == i) {
        res = attrs.substring(lastIndex, currentIndex);
        break;
      }
      lastIndex = currentIndex + 1;
    }
    
    if (res == null) {
      return null;
    }
    
    String[] paramsTemp = res.split(Character.toString(Attributes.SEPARATOR_OF_PAIRS));
    // A segment with no '=' gives a Pair of the key and Boolean true.
    if (paramsTemp.length == 1) {
      return new Pair(paramsTemp[0], true);
    }
    return new Pair(paramsTemp[0], paramsTemp[1]);
}

}
