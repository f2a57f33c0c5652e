/*
 * Service activity "message" that logs the event's "message" attribute at level 5, or a level 4
 * warning when that attribute is absent. GetCurrentTime addresses its time replies to this name.
 */
package core.serviceCinnosti;

import core.Attributes;
import core.LocalCinnost;
import core.Udalost;
import core.iCinnostServise;

import helper.Logger;

public class Message extends LocalCinnost implements iCinnostServise {
	@Override
	public String getDefaultName() {
		return "message";
	}

	@Override
	public boolean run(Udalost udalost) {

		Attributes attr = udalost.getAttr();
		long cas = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "Message.run();");

		attr = Attributes.CreateIf(attr);

		if (attr.get("message") == null) {
			simulationCore.log(Logger.LOG_ERROR_NOTICE, cas, "Žádná zpráva nebyla odeslána");
		} else {
			// The value is joined by string concatenation, so an attribute of any type is logged
			// through its string form.
			simulationCore.log(Logger.LOG_OK, cas, "Message: " + attr.get("message"));
		}

		return true;
	}
}
