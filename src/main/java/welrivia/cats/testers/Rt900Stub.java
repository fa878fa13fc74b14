/*
 * Subclass of Rt900 that adds no members and inherits all its behaviour unchanged.
 */
package welrivia.cats.testers;

public class Rt900Stub extends Rt900
{
}
