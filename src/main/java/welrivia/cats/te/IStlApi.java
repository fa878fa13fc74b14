package welrivia.cats.te;

import welrivia.cats.gpstl.StlDictionary;
import welrivia.cats.utils.InputFile;

import java.util.Vector;

/**
 * Several lookups take a Vector parameter in addition to returning an array.
 */
public interface IStlApi {
	public String updateObjectModel(InputFile objectFile);
	public String parse(String testFile);
	public String[] getTestCaseNames(String filePath, Vector<String> cases);
	public String[] getHints(String objName, int rid, Vector<String> actions);
	public String[] getConfigurationTemplate(String configName, Vector<String> configs);
	public String getConfiguration(String configFile, Vector<String> path);
	public String getPlatformObjectModelInHtml();
	public String getTemplateSuiteXml(String name, Vector<String> caseNames);
	public PlatformObjects getObjects();
	public StlDictionary getDictionary();
}
