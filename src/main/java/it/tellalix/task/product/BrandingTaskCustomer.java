/*
 * Looks up the icon, logo and splash file names in the task environment and resolves them against
 * the working directory. It then copies them into that same directory as icon.svg, logo.svg and
 * splash.jpg, but only when all three sources exist.
 */
package it.tellalix.task.product;

import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class BrandingTaskCustomer implements Task
{
    @Override
    public final void handle(TaskContext context) throws IOException
    {
	File target = context.getWorkingDir();
	target.mkdirs();

	File icon = new File(context.getWorkingDir(), context.getEnvironment().get("PRODUCT_ICON"));
	File logo = new File(context.getWorkingDir(), context.getEnvironment().get("PRODUCT_LOGO"));
	File splash = new File(context.getWorkingDir(), context.getEnvironment().get("PRODUCT_SPLASH"));

	// Checked in the order icon, logo, splash, so only the first missing file is logged, at info
	// level, and the task returns without copying anything or failing.
	if (!icon.exists())
	{
	    context.getLogger().onInfo("Icon '{}' doesn't exist", context.getEnvironment().get("PRODUCT_ICON"));
	} else if (!logo.exists())
	{
	    context.getLogger().onInfo("Logo '{}' doesn't exist", context.getEnvironment().get("PRODUCT_LOGO"));
	} else if (!splash.exists())
	{
	    context.getLogger().onInfo("Splash '{}' doesn't exist", context.getEnvironment().get("PRODUCT_SPLASH"));
	} else
	{
	    // REPLACE_EXISTING lets reruns overwrite earlier copies instead of throwing
	    // FileAlreadyExistsException.
	    Files.copy(icon.toPath(), new File(target, "icon.svg").toPath(), StandardCopyOption.REPLACE_EXISTING);
	    Files.copy(logo.toPath(), new File(target, "logo.svg").toPath(), StandardCopyOption.REPLACE_EXISTING);
	    Files.copy(splash.toPath(), new File(target, "splash.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
    }
}
