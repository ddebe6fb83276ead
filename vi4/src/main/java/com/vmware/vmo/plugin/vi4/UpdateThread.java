/*
 * Polls the session's property collector for updates until interrupted. A non-empty filter set is
 * processed under the session's update locker, which is always notified afterwards so waiters wake
 * even if processing throws. An empty set waits noUpdateSleepTime ms; a failed check or missing
 * collector waits errorSleepTime ms. The defaults are 2000 and 5000 ms, and system properties read
 * in the constructor can override them.
 */
package com.vmware.vmo.plugin.vi4;

import com.vmware.vim.vi4.UpdateSet;

class UpdateThread extends Thread  {

    /**
     * These are static, so building any UpdateThread with the properties set changes the wait
     * times for every instance.
     */
    private static int noUpdateSleepTime = 2000;
    private static int errorSleepTime = 5000;
	
	protected final VimSession vimSession;
	
	UpdateThread(final VimSession vimSession, final ThreadGroup rootThreadGroup, final String name) {
		super(rootThreadGroup,name);
		this.vimSession = vimSession;
		
        // Integer.getInteger returns null when the property is absent or not a parsable integer,
        // which keeps the default.
        Integer sleepTime = Integer
            .getInteger("com.vmware.vmo.plugin.vi4.noUpdateSleepTime");
        if (sleepTime != null) {
            noUpdateSleepTime = sleepTime.intValue();
        }

        sleepTime = Integer
            .getInteger("com.vmware.vmo.plugin.vi4.errorSleepTime");
        if (sleepTime != null) {
            errorSleepTime = sleepTime.intValue();
        }
		
	}
	
	@Override
	public void run() {	
		
		VimSession.log.debug("UpdateThread --> Thread started");
		while (!isInterrupted()) {
			try {
				if (vimSession.getPropertyCollector() != null) {
                    UpdateSet updateSet = null;
                    try {
                        // Checking before the server call lets a disconnection stop the loop
                        // without another request.
                        if (isInterrupted())
                            throw new InterruptedException();
                        
                        updateSet = vimSession.getPropertyCollector().checkForUpdates();
                    }
                    catch (InterruptedException e){
                    	// Extern interruption especially through disconnection
                        break;
                    }
                    catch (Exception e) {
                        // Only set to null on not fatal error
                    	// When waiting for updates the TCP connection may be lost if no
                    	// updates are received over a long period
                    	updateSet = null;
                    }

                    if (updateSet != null) {
						if (updateSet.getFilterSet() != null
								&& updateSet.getFilterSet().length > 0) {
                            synchronized (vimSession.getUpdateLocker()) {
                                try {
                                    VimSession.log.debug("UpdateThread --> processUpdateSet()");
                                    vimSession.processUpdateSet(updateSet);
                                } finally {
                                	vimSession.getUpdateLocker().notifyAll();
                                }
							}
						}
                        else {
                            // An interrupt during this wait throws InterruptedException, which the
                            // outer catch turns into loop exit.
                            synchronized (this) {
                                this.wait(noUpdateSleepTime);
							}
						}
					}
                    else {
                    	VimSession.log.debug("UpdateThread --> updateSet is null, sleeping");
                        synchronized (this) {
                            this.wait(errorSleepTime);
						}
					}
				}
                else  {
                    VimSession.log.warn("UpdateThread --> getPropertyCollector() is null, sleeping");
                    synchronized (this) {
                        this.wait(errorSleepTime);
					}
				}
            }
            catch (InterruptedException e) {
                break;
            }
            catch (Exception e) {
                VimSession.log.debug("UpdateThread --> An unknown exception occured",e);
			}
		}
        VimSession.log.info("UpdateThread --> Thread interrupted");
	}
}
