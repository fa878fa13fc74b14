/*
 * Represents an equipment card of one of the four listed types and reads its slot row from the
 * shelf's hardware listing. action handles get itself and passes any other action to Tl1Gen,
 * treating a null result as unhandled. get runs the "hardware" show command, flattens the output
 * into trimmed lines, finds the line for this card's slot address and turns it into a name<=>value
 * response whose field order follows mVars.
 */
package welrivia.cats.mplstp;

import java.util.Vector;

/**
 * can handle PSM1s and OSM cards
 */

public class Card extends Tl1Gen
{

    public final static String OBJ_TYPE_CARD_OSM1S = "OSM1s";
    public final static String OBJ_TYPE_CARD_OSM2S = "OSM2s";
    public final static String OBJ_TYPE_CARD_OSM2C = "OSM2c";
    public final static String OBJ_TYPE_CARD_PSM1S = "PSM1s";

    public final static String[] mCards = 
    {
                OBJ_TYPE_CARD_OSM1S,
                OBJ_TYPE_CARD_OSM2S,
                OBJ_TYPE_CARD_OSM2C,
                OBJ_TYPE_CARD_PSM1S
    };

    /**
     * Exact, case-sensitive match against mCards, e.g. "OSM2c" is a card but "osm2c" is not.
     */
    public static boolean isCard(String type)
    {
        for(int i = 0; i < mCards.length; i++)
            {
                if(type.equals(mCards[i])) return true;
            }
        return false;
    }

	public String action(MplsTpCli tc, String action, String[] params)
    {
		if(action.equals(ACTION_GET))
			{
				return get(tc, params);
			}
        // Tl1Gen returns null for actions it does not handle, which becomes the unknown-action
        // message.
        String ret = super.action(tc, action, params);
        if(ret != null)return ret;
        return("unknown action '" + action + "'");
    }

	public String unDoAction(MplsTpCli tc, String action, String[] params)
    {
        // A null from Tl1Gen means no undo is needed, reported as OK.
        String ret = super.unDoAction(tc, action, params);
        if(ret != null)return ret;
        return("OK");
    }

    public String backout(MplsTpCli tc, String action, String[] params)
    {
        return("OK");
    }


    public Card()
    {}

    public static final String ACTION_GET = "get";

    public String get(MplsTpCli cli, String[] params)
    {
		Vector<String> err = new Vector<String>();
		String args = getCliParams(params, err);
		// The parsed params are not used afterwards, so a parse failure does not stop the lookup.
		if(args == null)
			{
				args = "";
			}
        
        BaseObject s = getShelf();
        Shelf shelf = (Shelf)s;

        Vector<String> buf = new Vector<String>();
        String cmd = "hardware";        

        String ret = shelf.show(cli, cmd, buf);
        if(!ret.startsWith("OK"))
            {
                return(ret);
            }

        Vector<String> lines = new Vector<String>(); // because response might be one per line
        // Null and blank entries are skipped, and each remaining entry is split on newlines so
        // every listing row ends up as its own trimmed line.
        for(int i = 0; i < buf.size(); i++)
            {
                if(buf.elementAt(i) == null)continue;
                if(buf.elementAt(i).trim().equals(""))continue;

                String[] l = buf.elementAt(i).split("\n");
                for(int j = 0; j < l.length; j++)
                    {
                        if(isEmpty(l[j]))continue;
                        lines.add(l[j].trim());
                    }
            }

        if(isEmpty(getAddress()))
            {
                return("Card " + getID() + " does not have address");
            }
        String slot = getAddress().trim();
        // The trailing space in the match keeps slot 1 from matching a row for slot 10.
        for(int i = 0; i < lines.size(); i++)
            {
                // The first line whose first token is the slot text is used.
                if(lines.elementAt(i).startsWith(slot + " "))
                    {
                        return(makeResp(getResponseTableRow(lines.elementAt(i)), ret));
                    }
            }
        return("can't find row for slot " + getAddress());
    }

    /**
     * Splits the row at its first and last space: "3 Up OSM2s" gives SlotId 3, Status Up and
     * Card_Name OSM2s, and with mVars in that order the result is "OK:
     * SlotId<=>3|,|Status<=>Up|,|Card_Name<=>OSM2s". All text between the first and last space,
     * spaces included, becomes the status, and any name in mVars other than these three gets an
     * empty value.
     */
    public String getResponseTableRow(String row)
    {
        int p = row.indexOf(' ');
        int q = row.lastIndexOf(' ');

        String slot   = row.substring(0, p  ).trim();
        String status = row.substring(p, q  ).trim();
        String name   = row.substring(q     ).trim();

        String ret = "OK: ";
        for(int i = 0; i < mVars.size(); i++)
            {
                String target = "";
                if(mVars.elementAt(i).equals("SlotId"))
                    {
                        target = slot;
                    }
                else if(mVars.elementAt(i).equals("Status"))
                    {
                        target = status;
                    }
                else if(mVars.elementAt(i).equals("Card_Name"))
                    {
                        target = name;
                    }
                if(i == 0)
                    {
                        ret += mVars.elementAt(i) + "<=>" + target;
                    }
                else
                    {
                        ret += "|,|" + mVars.elementAt(i) + "<=>" + target;
                    }
            }
        return ret;
    }

    public  String getFacType()
    {
        return("EQPT"); // EQPT
    }

    /**
     * Joins type, parent address and own address, e.g. "OSM2s-1-3" for slot 3 under a parent at
     * address 1.
     */
    public  String getAid()
    {
        return(mType + "-"+getParents().firstElement().getAddress() + "-" + getAddress());
    }
}
