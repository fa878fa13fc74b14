/*
 * Resolves a template suite by name; passed as the callback to IPlatformApi.setObjects.
 */
package welrivia.cats.te;

public interface IStlApiResponse {
	public String getTemplateSuite(String name);
}
