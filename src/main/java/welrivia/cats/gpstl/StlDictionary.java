/*
 * A sorted map from element name to parsed element, with helpers that pick out entries by their
 * runtime class. Each query walks the keys in ascending order and tests the stored value with
 * instanceof, so results come out sorted by key. The name-list queries return null rather than an
 * empty array when nothing matches, while getVariables returns an empty map.
 */
package welrivia.cats.gpstl;

import java.util.TreeMap;
import java.util.Vector;

public class StlDictionary extends TreeMap<String, StlBaseElement>
{

  ///////////////////////////////////////////////
  //      C O N S T R U C T O R S
  ///////////////////////////////////////////////

  public StlDictionary()
  {
  }

  /**
   * Copies the entries of dic, sharing the element objects with it rather than duplicating them; a
   * null or empty source gives an empty dictionary.
   */
  public StlDictionary(StlDictionary dic)
  {
    if (dic == null || dic.size() <= 0)
    {
      return;
    }
    String[] keys = dic.keySet().toArray(new String[dic.size()]);
    for (int i = 0; i < keys.length; i++)
    {
      put(keys[i], dic.get(keys[i]));
    }
  }

  //////////////////////////////////////////////////
  //    O P E R A T I O N S
  //////////////////////////////////////////////////

  public String[] getObjectNames()
  {
    if (size() == 0)
    {
      return null;
    }
    String[] keys = keySet().toArray(new String[size()]);
    Vector<String> v = new Vector();
    for (int i = 0; i < keys.length; i++)
    {
      StlBaseElement elem = get(keys[i]);
      if ((elem instanceof StlObject))
      {
        v.add(keys[i]);
      }
    }
    if (v.size() == 0)
    {
      return null;
    }
    String[] names = new String[v.size()];
    for (int i = 0; i < v.size(); i++)
    {
      names[i] = v.elementAt(i);
    }
    return names;
  }

  /**
   * Keeps keys of StlObject entries whose getType() equals any of the given types, and the break
   * adds each key at most once.
   */
  public String[] getObjectNames(String[] types)
  {
    if ((size() == 0) || (types == null) || (types.length == 0))
    {
      return null;
    }
    String[] keys = keySet().toArray(new String[size()]);
    Vector<String> v = new Vector();
    for (int i = 0; i < keys.length; i++)
    {
      StlBaseElement elem = get(keys[i]);
      if ((elem instanceof StlObject))
      {
        StlObject obj = (StlObject)elem;
        for (int j = 0; j < types.length; j++)
        {
          if (types[j].equals(obj.getType()))
          {
            v.add(keys[i]);
            break;
          }
        }
      }
    }
    if (v.size() == 0)
    {
      return null;
    }
    String[] names = new String[v.size()];
    for (int i = 0; i < v.size(); i++)
    {
      names[i] = v.elementAt(i);
    }
    return names;
  }

  /**
   * Unlike getObjectNames, this collects each vector's own getName() rather than its dictionary
   * key.
   */
  public String[] getVectorNames()
  {
    String[] keys = keySet().toArray(new String[size()]);
    Vector<String> v = new Vector();
    for (int i = 0; i < keys.length; i++)
    {
      StlBaseElement elem = get(keys[i]);
      if ((elem instanceof StlVector))
      {
        v.add(((StlVector)elem).getName());
      }
    }
    if (v.size() == 0)
    {
      return null;
    }
    String[] names = new String[v.size()];
    for (int i = 0; i < v.size(); i++)
    {
      names[i] = v.elementAt(i);
    }
    return names;
  }

  /**
   * The returned map is new, but its StlVar values are the same objects held in this dictionary.
   */
  public TreeMap<String, StlVar> getVariables()
  {
    TreeMap<String, StlVar> map = new TreeMap();
    if (size() == 0)
    {
      return map;
    }
    String[] keys = keySet().toArray(new String[size()]);
    for (int i = 0; i < size(); i++)
    {
      StlBaseElement be = get(keys[i]);
      if ((be instanceof StlVar))
      {
        map.put(keys[i], (StlVar)be);
      }
    }
    return map;
  }

  /**
   * Writes each StlObject entry's toString to standard output, after the prefix.
   */
  public void printObjects(String prefix)
  {
    String[] keys = keySet().toArray(new String[size()]);
    for (int i = 0; i < keys.length; i++)
    {
      StlBaseElement e = get(keys[i]);
      if ((e instanceof StlObject))
      {
        System.out.println(prefix + ": " + e.toString());
      }
    }
  }
}
