/*
 * Holds one parsed command format and its named parameters, and derives object types, ids and XML
 * action descriptions from them. addFormat parses the command into a VzTl1CmdFormat and addParam
 * registers parameters. getAids, getTl1Objects and getTl1CompoundObjects ask that format for aid
 * names, look up the matching parameter, split its option strings with getObjectTypeIdPairs, and
 * update a map the caller owns. toXmlFormat writes an action element whose attributes are the
 * parameters that match no aid. Methods report errors by returning a message string instead of
 * "OK". addFormat must come first: toXmlFormat reads mCmd without a null check, while the others
 * return "null cmd".
 */
package welrivia.cats.mplstp;

import java.util.TreeMap;
import java.util.Vector;

public class VzTl1Cmd 
{

	String    mModule = null;
	/**
	 * Null until addFormat runs; replaced on every later addFormat call.
	 */
	VzTl1CmdFormat mCmd = null;
	/**
	 * Keyed by parameter name and created lazily, together with mParamNames, on the first
	 * addParam, so both stay null until then.
	 */
	TreeMap<String, VzTl1CmdParameter> mParams = null;
	/**
	 * The same names as the map keys, but in the order they were added; toXmlFormat walks this
	 * list so attributes come out in registration order, not sorted order.
	 */
	Vector<String> mParamNames = null;

	/**
	 * <p>Constructor for VzTl1Cmd.</p>
	 *
	 * @param module a {@link java.lang.String} object.
	 */
	
	public VzTl1Cmd(String module)
	{
		mModule = module;
	}

	/**
	 * <p>addFormat.</p>
	 *
	 * @param file a {@link String} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String  addFormat(String file)
	{
		// A new format object replaces the old one even when parsing fails; the caller only learns
		// of failure from the returned status string.
		mCmd = new VzTl1CmdFormat();
		return mCmd.parse(file);
	}

	/**
	 * <p>addParam.</p>
	 *
	 * @param param a {@link java.lang.String} object.
	 * @param p a {@link welrivia.cats.mplstp.VzTl1CmdParameter} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String addParam(String param, VzTl1CmdParameter p) 
	{
		if(mParams == null)
		{
			mParams = new TreeMap<String, VzTl1CmdParameter>();
			mParamNames = new Vector<String>();
		}
		// For a duplicate name the first parameter is kept and the later one is silently dropped,
		// yet the result is still "OK". A null name fails here because TreeMap uses natural
		// ordering.
		if(mParams.get(param) == null)
		{
			mParams.put(param, p);
			mParamNames.add(param);
		}
		return "OK";
	}
	
	/**
	 * <p>Getter for the field <code>mCmd</code>.</p>
	 *
	 * @return a {@link welrivia.cats.mplstp.VzTl1CmdFormat} object.
	 */
	
	public VzTl1CmdFormat getFormat()
	{
		return mCmd;
	}
	
	/**
	 * <p>Getter for the field <code>mParams</code>.</p>
	 *
	 * @return a {@link java.util.TreeMap} object.
	 */
	
	public TreeMap<String, VzTl1CmdParameter> getParameters()
	{
		return mParams;
	}
	
	/**
	 * <p>getAids.</p>
	 *
	 * @param aids a {@link java.util.TreeMap} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String getAids(TreeMap<String, String> aids)
	{
		// For each aid name from the format, merges that parameter's options into the caller's map
		// as a "|"-separated list, starting from any value already stored for the aid.
		if(mCmd == null)
			return "null cmd";
		
		Vector<String> vAids = new Vector<String>();
		String ret = mCmd.getAids(vAids);
		if(!ret.equals("OK"))
			return ret;
		
		for(int i = 0; i < vAids.size(); i++)
		{
			String aid = vAids.elementAt(i);
			// Removing the entry and putting it back at the end of the loop body means every aid
			// ends up in the map, with "" when it has no previous value and no options.
			String parents = aids.remove(aid);
			
			boolean verbose = false;
			if(parents == null)
				parents = "";
			if(verbose){
				System.out.println( "VzTl1Cmd.getAids: aid= " + aid + 
						", mParams= " + (mParams == null ? "null" : mParams.size()));
			}
			if(mParams != null)
			{
				VzTl1CmdParameter p = mParams.get(aid);
				if(verbose){
					System.out.println( "VzTl1Cmd.getAids: p= " + (p == null ? "null" : p.mName) + 
							", options= " + (p == null || p.mOptions == null ? "null" : p.mOptions.size()));
				}
				if(p != null)
				{
					Vector<String> options = p.getOptions();
					if(options != null && options.size() > 0)
					{
						for(int j = 0; j < options.size(); j++)
						{
							String opt = options.elementAt(j).trim();
							if(verbose){
								System.out.println( "VzTl1Cmd.getAids: opts[= " + j + "]= " + opt);
							}
							if(parents.equals(""))
							{
								parents = opt;
							}
							else
							{
								// The duplicate test is a substring check: with parents "OC48-1",
								// option "OC48" is not appended because it already occurs inside
								// the list.
								if(parents.indexOf(opt) < 0)
									parents +=  "|" + opt;
							}
						}
					}
				} else{
					if(verbose){
						String[] keys = mParams.keySet().toArray(new String[mParams.size()]);
						for(int ii = 0; ii < keys.length; ii++)
						{
							System.out.println( "VzTl1Cmd.getAids: keys[= " + ii + "]= " + keys[ii]);
						}
					}
				}
			}
			aids.put(aid, parents);
		}
		return "OK";
	}

	/**
	 * <p>getObjectTypeIdPairs.</p>
	 *
	 * @param modifier a {@link java.lang.String} object.
	 * @return a {@link java.util.Vector} object.
	 */
	
	public Vector<String[]> getObjectTypeIdPairs(String modifier)
	{
		// Splits one option string into {type, id} pairs. The first '-' and the first "-[" choose
		// the branch. When "-[" is absent, q is -1, so the final else applies and splits at the
		// first dash.
		Vector<String[]> pairs = new Vector<String[]>();

		// With no dash, the result is a single pair whose id slot is left null, for example "STS1"
		// gives {"STS1", null}.
		int p = modifier.indexOf('-');
		if(p < 0)
		{
			String[] pair = new String[2];
			pair[0] = modifier.trim();
			pairs.add(pair);
			return pairs;
		}
		else
		{
			int q = modifier.indexOf("-[");
			// A "-[" appears after the first dash. If the text between them is an integer, the
			// split is at the first dash: "OC48-1-[1,2]" gives {"OC48", "1-[1,2]"}. If it is a
			// plain word, the split is at "-[" instead: "FAC-X-[1]" gives {"FAC-X", "[1]"}.
			if(p < q) 
			{
				String lastTwo = modifier.substring(p + 1, q).trim();
				try {
			
					Integer.parseInt(lastTwo);
					String type = modifier.substring(0, p).trim();
					String id = modifier.substring(p + 1).trim();
					pairs.add( new String[]{type, id});
				}
				catch(Exception e) 
				{
					if(lastTwo.indexOf('-')  < 0 &&  lastTwo.indexOf(',')  < 0 &&
							lastTwo.indexOf('[')  < 0 &&  lastTwo.indexOf(']')  < 0)
					{
						String type = modifier.substring(0, q).trim();
						String id = modifier.substring(q + 1).trim();
						pairs.add( new String[]{type, id});
					}
					else
					{
						String type = modifier.substring(0, p).trim();
						String id = modifier.substring(p + 1).trim();
						pairs.add( new String[]{type, id});
					}
				}
			}
			else if(p == q)
			{
				// The first dash starts "-[" directly. Without a later "]-", the string splits at
				// that dash.
				int t = modifier.indexOf("]-", q + 2);
				if(t < 0)
				{
					String type = modifier.substring(0, p).trim();
					String id = modifier.substring(p + 1).trim();
					pairs.add( new String[]{type, id});
				}
				else
				{
					String list = modifier.substring(q + 2, t);
					if(list.indexOf(',') >= 0)
					{
						// The bracket list is tested as a number once commas, dashes and spaces
						// are stripped. "OC48-[1,2]-5" gives l "12", so one pair {"OC48",
						// "[1,2]-5"}. "OC48-[A,B]-5" fails the parse and becomes {"OC48-A", "5"}
						// and {"OC48-B", "5"}.
						String l = list.replaceAll(",", "");
						l = l.replaceAll("-", "");
						l = l.replaceAll(" ", "");
						try 
						{
							new java.math.BigInteger(l.trim());
							String type = modifier.substring(0, p).trim();
							String id = modifier.substring(p + 1).trim();
							pairs.add( new String[]{type, id});
						}
						catch(Exception ee)
						{
							// A list made only of commas splits into an empty array, so this path
							// can return no pairs at all.
							String[] q1 = list.split(",");
							for(int j = 0; j < q1.length; j++)
							{
								String type = modifier.substring(0, p).trim() + "-" + q1[j];
								String id = modifier.substring(t + 2).trim();
								pairs.add( new String[]{type, id});
							}
							return pairs;
						}
					}
					else
					{
						// A bracket list with no comma splits at "-[": the id keeps the bracket
						// and everything after it.
						String type = modifier.substring(0, q).trim();
						String id = modifier.substring(q + 1).trim();
						pairs.add( new String[]{type, id});
					}
				}
			}
			else
			{
				String type = modifier.substring(0, p).trim();
				String id = modifier.substring(p + 1).trim();
				pairs.add( new String[]{type, id});
			}
		}

		return pairs;
	}

	/**
	 * <p>getTl1Objects.</p>
	 *
	 * @param objects a {@link java.util.TreeMap} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String getTl1Objects(TreeMap<String, VzTl1Object> objects)
	{
		// Fills the caller's type-to-object map from every aid's parameter options. Each type gets
		// this command attached and each non-empty id recorded.
		if(mCmd == null)
			return "null cmd";
		
		Vector<String> vAids = new Vector<String>();
		String ret = mCmd.getAids(vAids);
		if(!ret.equals("OK"))
			return ret;
		
		for(int i = 0; i < vAids.size(); i++)
		{
			String aid = vAids.elementAt(i);
			// "void_aid" registers this command under the fixed key "7100NE", then still goes on
			// to the parameter lookup below.
			if(aid.equals("void_aid"))
			{
				VzTl1Object o = objects.get("7100NE");
				if(o == null)
				{
					o = new VzTl1Object("7100NE");
					objects.put("7100NE", o);
				}
				String cmd = getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
				// The command is attached only when its name contains none of { } [ ] |. The
				// object entry is created anyway, so it may end up with no commands.
				if(cmd != null && cmd.indexOf('{') < 0  && cmd.indexOf('}') < 0  &&
						 cmd.indexOf('[') < 0  && cmd.indexOf(']') < 0  &&
						 cmd.indexOf('|') < 0 )
				{
					o.addCmd(this);
				}
			}
			
			boolean verbose = false;
			if(verbose){
				System.out.println( "VzTl1Cmd.getAids: aid= " + aid + 
						", mParams= " + (mParams == null ? "null" : mParams.size()));
			}
			if(mParams != null)
			{
				VzTl1CmdParameter p = mParams.get(aid);
				if(verbose){
					System.out.println( "VzTl1Cmd.getAids: p= " + (p == null ? "null" : p.mName) + 
							", options= " + (p == null || p.mOptions == null ? "null" : p.mOptions.size()));
				}
				if(p != null)
				{
					Vector<String> options = p.getOptions();
					if(options != null && options.size() > 0)
					{
						for(int j = 0; j < options.size(); j++)
						{
							String opt = options.elementAt(j).trim();
							if(verbose){
								System.out.println( "VzTl1Cmd.getAids: opts[= " + j + "]= " + opt);
							}
							
							//split aids
							Vector<String[]> v = getObjectTypeIdPairs(opt);
							for(int k = 0; k < v.size(); k++)
							{
								String type = v.elementAt(k)[0];
								// Types beginning with "[0" are skipped before any object is
								// created, so they never appear in the map.
								if(type.startsWith("[0"))//skip void types
								{
									continue;
								}
	
								String id = v.elementAt(k)[1];
								VzTl1Object o = objects.get(type);
								if(o == null)
								{
									o = new VzTl1Object(type);
									objects.put(type, o);
								}
								String cmd = getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
								if(cmd != null && cmd.indexOf('{') < 0  && cmd.indexOf('}') < 0  &&
										 cmd.indexOf('[') < 0  && cmd.indexOf(']') < 0  &&
										 cmd.indexOf('|') < 0 )
								{
									o.addCmd(this);
								}
								// A null id (option without a dash) or an empty id skips addId,
								// but the command has already been attached above.
								if(id == null || id.equals(""))
									continue;
								o.addId(id);
							}
						}
					}
				} else{
					if(verbose){
						String[] keys = mParams.keySet().toArray(new String[mParams.size()]);
						for(int ii = 0; ii < keys.length; ii++)
						{
							System.out.println( "VzTl1Cmd.getAids: keys[= " + ii + "]= " + keys[ii]);
						}
					}
				}
			}
		}
		return "OK";
	}

	/**
	 * <p>getTl1Objects_old.</p>
	 *
	 * @param objects a {@link java.util.TreeMap} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String getTl1Objects_old(TreeMap<String, VzTl1Object> objects)
	{
		// Splits each option only at its first dash, with no void_aid handling, no "[0" skip and
		// no bracket handling, unlike getTl1Objects.
		if(mCmd == null)
			return "null cmd";
		
		Vector<String> vAids = new Vector<String>();
		String ret = mCmd.getAids(vAids);
		if(!ret.equals("OK"))
			return ret;
		
		for(int i = 0; i < vAids.size(); i++)
		{
			String aid = vAids.elementAt(i);
			boolean verbose = false;
			if(verbose){
				System.out.println( "VzTl1Cmd.getAids: aid= " + aid + 
						", mParams= " + (mParams == null ? "null" : mParams.size()));
			}
			if(mParams != null)
			{
				VzTl1CmdParameter p = mParams.get(aid);
				if(verbose){
					System.out.println( "VzTl1Cmd.getAids: p= " + (p == null ? "null" : p.mName) + 
							", options= " + (p == null || p.mOptions == null ? "null" : p.mOptions.size()));
				}
				if(p != null)
				{
					Vector<String> options = p.getOptions();
					if(options != null && options.size() > 0)
					{
						for(int j = 0; j < options.size(); j++)
						{
							String opt = options.elementAt(j).trim();
							if(verbose){
								System.out.println( "VzTl1Cmd.getAids: opts[= " + j + "]= " + opt);
							}
							String type = opt;
							String id = null;
							int s = opt.indexOf('-');
							// s > 0 means a dash at position 0 leaves the whole option as the
							// type, with no id.
							if(s > 0)
							{
								type = opt.substring(0, s).trim();
								id = opt.substring(s + 1).trim();
							}

							VzTl1Object o = objects.get(type);
							if(o == null)
							{
								o = new VzTl1Object(type);
								objects.put(type, o);
							}
							String cmd = getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
							if(cmd != null && cmd.indexOf('{') < 0  && cmd.indexOf('}') < 0  &&
									 cmd.indexOf('[') < 0  && cmd.indexOf(']') < 0  &&
									 cmd.indexOf('|') < 0 )
							{
								o.addCmd(this);
							}
							if(id == null || id.equals(""))
								continue;
							o.addId(id);
						}
					}
				}else{
					if(verbose){
						String[] keys = mParams.keySet().toArray(new String[mParams.size()]);
						for(int ii = 0; ii < keys.length; ii++)
						{
							System.out.println( "VzTl1Cmd.getAids: keys[= " + ii + "]= " + keys[ii]);
						}
					}
				}
			}
		}
		return "OK";
	}

	/**
	 * <p>getTl1CompoundObjects.</p>
	 *
	 * @param objects a {@link java.util.TreeMap} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String getTl1CompoundObjects(TreeMap<String, VzTl1Object> objects)
	{
		// Acts only when the format yields exactly two compound aid parts. More than two returns
		// an error; zero or one does nothing and returns "OK".
		if(mCmd == null)
			return "null cmd";
		
		Vector<String> vAids = new Vector<String>();
		String ret = mCmd.getCompoundAids(vAids);
		if(!ret.equals("OK"))
			return ret;
		if(vAids.size() == 2)
		{
			boolean verbose = false;
			String aid = vAids.elementAt(0);
			for(int i = 1; i < vAids.size(); i++)
			{
				aid += "'" +vAids.elementAt(i);
			}

			if(verbose){
				System.out.println( "VzTl1Cmd.getCompoundAids: aid= " + aid + 
						", mParams= " + (mParams == null ? "null" : mParams.size()));
			}
			
			String cmd = getFormat().getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
			// Unlike getTl1Objects, this filter does not reject '|' in the command name.
			if(cmd != null && cmd.indexOf('{') < 0  && cmd.indexOf('}') < 0  &&
					 cmd.indexOf('[') < 0  && cmd.indexOf(']') < 0 )
			{
				// The child type is the text after the first dash, for example "ABC-XYZ" gives
				// "XYZ". With no dash, pos is -1 and the whole command is used.
				int pos = cmd.indexOf('-');
				
				String child = cmd.substring(pos + 1).trim();
				VzTl1Object o = objects.get(child);
				if(o == null)
				{
					o = new VzTl1Object(child);
					objects.put(child, o);
				}
				// The command is attached before mParams is checked, so the object and command
				// stay in the map even when the missing-parent error is returned.
				o.addCmd(this);
				if(mParams != null)
				{
					for(int i = 0; i < vAids.size(); i++)
					{
						aid = vAids.elementAt(i).trim();
						VzTl1CmdParameter p = mParams.get(aid);
						if(verbose){
							System.out.println( "VzTl1Cmd.getAids: p= " + (p == null ? "null" : p.mName) + 
									", options= " + (p == null || p.mOptions == null ? "null" : p.mOptions.size()));
						}
						if(p != null)
						{
							Vector<String> options = p.getOptions();
							if(options != null && options.size() > 0)
							{
								for(int j = 0; j < options.size(); j++)
								{
									String opt = options.elementAt(j).trim();
									if(verbose){
										System.out.println( "VzTl1Cmd.getAids: opts[= " + j + "]= " + opt);
									}
									
									//split aids
									Vector<String[]> v = getObjectTypeIdPairs(opt);
									for(int k = 0; k < v.size(); k++)
									{
										String parent = v.elementAt(k)[0];
										// Index i records which aid part (0 or 1) this parent type
										// belongs to; the id half of each pair is discarded.
										o.addParents(i, parent);
									}
								}
							}
						} else{
							if(verbose){
								String[] keys = mParams.keySet().toArray(new String[mParams.size()]);
								for(int ii = 0; ii < keys.length; ii++)
								{
									System.out.println( "VzTl1Cmd.getAids: keys[= " + ii + "]= " + keys[ii]);
								}
							}
						}
					}
				}
				else
					return "missing parent definition for compound parents - " + cmd;
			}
		}
		else if(vAids.size() > 2)
			return "aid has " + vAids.size() + " components: in cmd '" + mCmd.getField(VzTl1CmdFormat.TL1_FIELD_0_CMD) + "'";

		return "OK";
	}

	/**
	 * <p>equivalent.</p>
	 *
	 * @param attr a {@link java.lang.String} object.
	 * @param aid a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	
	public boolean equivalent(String attr, String aid)
	{
		// Matches on equality or on either string containing the other. An empty aid therefore
		// matches any attr, since indexOf("") is 0. The final equalsIgnoreCase test is reached
		// only when no case-sensitive containment holds.
		if(attr == null || aid == null)
			return false;
		if(attr.equals(aid))
			return true;
		if(attr.indexOf(aid) >= 0 )
			return true;
		else if(aid.indexOf(attr) >= 0 )
			return true;
		else if(attr.equalsIgnoreCase(aid))
			return true;
		return false;
	}
	/**
	 * <p>getObjectNames.</p>
	 *
	 * @param options a {@link java.util.Vector} object.
	 * @param objects a {@link java.util.TreeMap} object.
	 * @param isResource a boolean.
	 * @return a {@link java.util.Vector} object.
	 */
	
	public Vector<String> getObjectNames(Vector<String> options, TreeMap<String, VzTl1Object> objects, boolean isResource)
	{
		// Returns null for null or empty options, for a lone "ALL", for an unknown type when
		// isResource is false, or when nothing was collected. toXmlFormat reads null as "use the
		// raw options instead".
		if(options == null || options.size() == 0)
			return null;
		
		boolean verbose = false;
		Vector<String> names = new Vector<String>();
		for(int i = 0; i < options.size(); i++)
		{
			// "ALL" among several options is kept verbatim without lookup; no check for duplicate
			// names is made.
			if(options.elementAt(i).equalsIgnoreCase("ALL") && options.size() > 1)
			{
				names.add(options.elementAt(i));
				continue;
			}
			else if(options.elementAt(i).equalsIgnoreCase("ALL") && options.size() == 1)
				return null;
			
			
			//split aids
			Vector<String[]> v = getObjectTypeIdPairs(options.elementAt(i).trim());
			for(int j = 0; j < v.size(); j++)
			{
				String n = v.elementAt(j)[0];
				if(verbose){
					System.out.println( "VzTl1Cmd.getObjectNames: name= '" + n + 
							"', option= '" + options.elementAt(i).trim() + "'");
				}
				if(objects.get(n) == null)
				{
					if(verbose){
						System.out.println( "VzTl1Cmd.getObjectNames: object '" + n + "' does not exists");
					}
					// For resources, unknown types are skipped; otherwise one unknown type
					// discards the whole result.
					if(!isResource)
						return null;
				}
				else
					names.add(n);
			}
		}
		return names.size() > 0 ? names : null;
	}

	/**
	 * <p>toXmlFormat.</p>
	 *
	 * @param prefix a {@link java.lang.String} object.
	 * @param objects a {@link java.util.TreeMap} object.
	 * @param invalidOptions a {@link java.util.Vector} object.
	 * @return a {@link java.lang.String} object.
	 */
	
	public String toXmlFormat(String prefix, TreeMap<String, VzTl1Object> objects, Vector<String> invalidOptions)
	{
		// With braces or brackets in the name, nothing is produced. With only '|', the name is cut
		// just after its first "EQPT", so "X-EQPT|Y" becomes "X-EQPT"; without "EQPT", nothing is
		// produced.
		String cmd = mCmd.getField(VzTl1CmdFormat.TL1_FIELD_0_CMD);
		if(cmd == null || cmd.trim().equals("") ||
				cmd.indexOf('{') >= 0  || cmd.indexOf('}') >= 0  || cmd.indexOf('[') >= 0  || cmd.indexOf(']') >= 0  ||
				cmd.indexOf("|") >= 0 )
		{
			if(cmd == null || cmd.trim().equals("") || cmd.indexOf('{') >= 0  || cmd.indexOf('}') >= 0  || cmd.indexOf('[') >= 0  || cmd.indexOf(']') >= 0 )
				return "";
			int p = cmd.indexOf("EQPT");
			if(p < 0)
				return "";
			
			cmd = cmd.substring(0, p + 4);
		}
		
		 String xml = prefix + "<action type = \"tl1\" name = \"" + cmd + "\">";
		
		if(mParams != null && mParams.size() > 0)
		{
			String localPrefix = prefix + "    ";
			Vector<String> v = new Vector<String>();
			// Both calls append into v, so it ends up holding both plain and compound aid names.
			// Their status strings are overwritten and never checked.
			String ret = mCmd.getAids(v);
			ret = mCmd.getCompoundAids(v);
			
			for(int i = 0; i < mParamNames.size(); i++)
			{
				boolean equivalent = false;
				for(int j = 0; j < v.size() && !equivalent; j++)
				{
					equivalent = equivalent(mParamNames.elementAt(i), v.elementAt(j));
				}
				
				// Parameters equivalent to any aid are left out of the attribute list.
				if(!equivalent)
				{
					// Never null here, because mParamNames holds exactly the keys put into
					// mParams.
					VzTl1CmdParameter p = mParams.get(mParamNames.elementAt(i));
					VzTl1Attribute attribute = new VzTl1Attribute(mParamNames.elementAt(i), p.getKeyWord(), p.isNamed(), 
							p.isOptional(), p.getBlockNo(), p.getPosition(), p.isInput());
					
					// A "RESOURCE" keyword makes getObjectNames skip unknown types instead of
					// giving up.
					boolean isResource = p.getKeyWord() != null && p.getKeyWord().equals("RESOURCE");
					Vector<String> options = getObjectNames(p.getOptions(), objects, isResource);
					// Known object types produce an object-name value. Otherwise the raw options
					// become an enum, or a string value when there are none.
					if(options != null)
					{
						xml += "\n" + attribute.toXmlFormat(localPrefix, options, true);
					}
					else
					{
						xml += "\n" + attribute.toXmlFormat(localPrefix, p.getOptions(), false);
					}
				}
			}
		}
		
		// Commands beginning with "rtrv", in any case, get an extra "resp" attribute.
		if(cmd.toLowerCase().startsWith("rtrv"))
			xml += "\n" + prefix + "    <attribute name = \"resp\"/>";
		xml += "\n" + prefix + "</action>";

		return xml;
	}
}
