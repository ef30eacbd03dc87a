/* Stand-in for the framework: the point manager's controller: Discover runs the device's point discovery job and hands it to the learn. */
package com.tridium.bacnet.ui.point;

import com.tridium.bacnet.job.BBacnetDiscoverPointsJob;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;

public class BacnetPointController extends MgrController
{
  public BacnetPointController(BBacnetPointManager manager)
  {
    super(manager);
    this.manager = manager;
  }

  public CommandArtifact doDiscover(Context cx)
    throws Exception
  {
    BBacnetDiscoverPointsJob job = new BBacnetDiscoverPointsJob(manager.getDevice());
    job.run(cx);
    manager.getLearn().setJob(job);
    manager.getLearn().jobComplete(job);
    return null;
  }

  private final BBacnetPointManager manager;
}
