/*
 * Declares a service over test code: it parses it, lists test case names, offers hints at a
 * position, builds configuration, renders the object model as HTML, and exposes the object model
 * and dictionary.
 */
package welrivia.cats.te;

import welrivia.cats.gpstl.StlDictionary;
import welrivia.cats.utils.InputFile;

import java.util.Vector;

public interface IStlApi {
	public String updateObjectModel(InputFile objectFile);
	public String parse(String testcode);
	public String[] getTestCaseNames(String testcode, Vector<String> err);
	public String[] getHints(String testcode, int pos, Vector<String> err);
	public String[] getConfigurationTemplate(String testcode, Vector<String> err);
	public String getConfiguration(String testcode, Vector<String> err);
	public String getPlatformObjectModelInHtml();
	public String getTemplateSuiteXml(String templateSuite, Vector<String> err);
	public PlatformObjects getObjects();
	public StlDictionary getDictionary();
}
