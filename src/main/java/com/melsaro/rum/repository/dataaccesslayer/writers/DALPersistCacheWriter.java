/*
 * Writes batches of cached entries through a data access layer, with each subclass choosing the
 * insert call in dumpList. When persistency is active, a keeper stores batches that failed, or
 * that arrived while another dump was running, as serialized files in a directory per writer name.
 * Each later dump first resends those files oldest first and deletes each one once it is written.
 * File names come from a counter seeded from the newest file name or the clock. Config supplies
 * the directory, threshold and file limit, either from an XML file or from defaults.
 */
package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.engine.common.cache.CacheWriter;
import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.xml.ElementWrapper;
import com.melsaro.rum.engine.common.xml.XMLException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Writes cached entries through the data access layer; when persistency is
 * active, entries that could not be written are kept on disk and resent later.
 */
public abstract class DALPersistCacheWriter extends CacheWriter {
    /**
     * Created lazily and set back to null after a data access error, so the next dump builds a new
     * one.
     */
    protected DataAccessLayer dal;
    /**
     * Stays null when persistency is inactive; then failed batches are reported to listeners
     * instead of being kept.
     */
    private PersistencyKeeper keeper;
	
    private static final Category log = LogFactory.getEasyLog(DALCacheWriter.class);
    /**
     * Read without the lock by dump(Collection), so a caller can see that a dump is running
     * without blocking on it.
     */
    private volatile boolean isBusy;

    /**
     * A failed DAL creation is only logged here; dal stays null and initDAL retries at the start
     * of every dump.
     */
    private DALPersistCacheWriter() {
        try {
        	initDAL();
        } catch (DataAccessLayerException e) {
            log.warn("failed create DAL object, will retry later", e);
        }
    }
    
    public DALPersistCacheWriter(Config config) {
    	this();
    	if (config.isActive()) {
    		keeper = new PersistencyKeeper(config);
    	}
    }
    
    public DALPersistCacheWriter(String persistencyActivationName) {
    	this(new Config(persistencyActivationName));
    }
    
    private void initDAL() throws DataAccessLayerException {
        if (dal == null) {
            dal = DataAccessLayerFactory.create();
        }
    }
    
    /**
     * Returns the number of entries stored, or 0 when there is no keeper or storing failed. A
     * PersistencyLimitException is thrown after the file is written, so the batch is kept even
     * though listeners are notified and 0 is returned.
     */
    private int save(List toWrite, long counter) {
    	if (keeper != null) {
	    	try {
	    		return keeper.save(toWrite, counter);
	    	} catch (RUMException e) {
	    		notifyExceptionListeners(e);
			}
    	}
    	return 0;
    }
    
    /**
     * Older persisted batches are resent before the current one so the target receives them in
     * order. A failure in resend or dumpList sends the whole current batch to disk, and files
     * already resent stay deleted.
     */
    private synchronized int dump(List toWrite, long counter) {
    	try {
    		isBusy = true;
    		initDAL();
    		if (keeper != null) {
    			keeper.resend(this);
    		}
    		dumpList(toWrite);
    		return toWrite.size();
    	} catch (RUMException e) {
            log.warn("failed to dump " + toWrite.size() + " entries", e);
        	if (e instanceof DataAccessLayerException) {
                dal = null;
        	}
        	if (keeper != null) {
        		return save(toWrite, counter);    		
        	} else {
        		notifyExceptionListeners(e);
        		return 0;
        	}
    	} finally {
    		isBusy = false;
    	}
    }

    protected abstract void dumpList(List toWrite) throws DataAccessLayerException;
    
    public int dump(Collection toWrite) {
  		// The keeper and dumpList work on a List, so other collections are copied first.
  		List list = (toWrite instanceof List)? (List)toWrite: new LinkedList(toWrite);
  		// The counter is taken before choosing a path, so a batch that falls back to disk gets a
  		// name that sorts after earlier ones.
  		long ts = (keeper != null)? keeper.getNextCounter(): 0;
		// While a dump holds the lock, the batch goes straight to disk rather than waiting.
		// keeper.save is synchronized on the keeper, so it still waits for a running resend to
		// finish.
		return (isBusy)? save(list, ts): dump(list, ts);    		
    }

    private static class PersistentList {
    	private File file;	

    	PersistentList(File file) {
    		this.file = file;
    	}
    	
	    /**
	     * A file that cannot be read or deserialized is deleted before the exception is thrown, so
	     * it is not retried on the next resend.
	     */
	    List read() throws PersistencyOperationException {
	        ObjectInputStream is = null;
	        try {
	            is = new ObjectInputStream(new FileInputStream(file));
	            return (List) is.readObject();
	        } catch (IOException e) {
	        	file.delete();
	        	log.warn(file.getName()+": failed to read, file ignorred");
	            throw new PersistencyOperationException(file, "read", e);
	        } catch (ClassNotFoundException e) {
	        	file.delete();
	        	log.warn(file.getName()+": failed to read, file ignorred");
	            throw new PersistencyOperationException(file, "object cast", e);
	        } finally {
	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                    log.debug("ignoring close error", e);
	                }
	            }
	        }
	    }

	    void write(List obj) throws PersistencyOperationException {
	        ObjectOutputStream os = null;
	        try {
	            os = new ObjectOutputStream(new FileOutputStream(file));
	            os.writeObject(obj);
	        } catch (FileNotFoundException e) {
	            throw new PersistencyOperationException(file, "open for write", e);
	        } catch (IOException e) {
	            throw new PersistencyOperationException(file, "write", e);
	        } finally {
	            if (os != null) {
	                try {
	                    os.close();
	                } catch (IOException e) {
	                    log.debug("ignoring close error", e);
	                }
	            }
	        }
	    }
	    
	    /**
	     * A file that is already gone counts as discarded; only a failed delete of a file that
	     * still exists is an error.
	     */
	    void discard() throws PersistencyOperationException {
	        if (!file.delete() && file.exists()) {
	            throw new PersistencyOperationException(file, "delete", null);
	        }
	    }
    }
    
    private static class PersistencyKeeper {
    	private static final String EXTENTION = ".jobj";
    	Config config;
    	File pdir;
    	/**
    	 * Zero means not seeded yet; getNextCounter seeds it on first use.
    	 */
    	private long counter;
    	
        private static final FilenameFilter FILENAMEFILTER = new FilenameFilter() {
	        public boolean accept(File dir, String fileName) {
	        	return fileName.endsWith(EXTENTION);
	        }
        };
	    /**
	     * Sorts by name as strings, which matches numeric order for counter names with the same
	     * digit count.
	     */
	    private static final Comparator FILECOMPARATOR = new Comparator() {
	    	public int compare(Object o1, Object o2) {
	    		return ((File)o1).getName().compareTo(((File)o2).getName());
	    	}
	    };

	    PersistencyKeeper(Config config) {
	    	this.config = config;
	    	pdir = new File(config.getPath());
	        log.info(config.getName()+" persistency: dir='"+pdir.getPath()+"', limit="+config.getLimit());
	        // Creating the directory here lets listFiles return an array rather than fail on a
	        // missing directory.
	        pdir.mkdirs();
	    }
	    
	    /**
	     * Deletes the oldest files until fewer than the limit remain, writes the batch, and then
	     * throws if the count of older files reached the threshold. For example, with limit 2000,
	     * threshold 1500 and 2000 files, files[0] is deleted, noFiles becomes 1999, the new file
	     * is written, and since 1999 >= 1500 the limit exception follows.
	     */
	    private synchronized int save(List toWrite, long counter) throws PersistencyOperationException, PersistencyLimitException {
        	File files[] = pdir.listFiles(FILENAMEFILTER);
        	int noFiles = files.length;
	        if (noFiles >= config.getLimit()) {
	            Arrays.sort(files, FILECOMPARATOR);
	        	for (; noFiles >= config.getLimit(); noFiles--) {
	        		PersistentList plist = new PersistentList(files[files.length - noFiles]);	        		
	        		plist.discard();
	        	}
	    	}
	    	File file = new File(pdir, counter+EXTENTION);
	    	PersistentList plist = new PersistentList(file);
	    	plist.write(toWrite);
            if (noFiles >= config.getThreshold()) {
                log.warn("limit exceeded");
                throw new PersistencyLimitException();
            }
            return toWrite.size();
	    }
	    
	    /**
	     * Stops at the first failing file; that file and the newer ones stay on disk for the next
	     * dump.
	     */
	    private synchronized void resend(DALPersistCacheWriter instance) throws PersistencyOperationException, DataAccessLayerException {
    		File files[] = pdir.listFiles(FILENAMEFILTER);
            Arrays.sort(files, FILECOMPARATOR);	    		
	    	for (int i=0; i < files.length; i++) {
        		PersistentList plist = new PersistentList(files[i]);
        		instance.dumpList(plist.read());
        		plist.discard();
	    	}
	    }	
	    
	    /**
	     * On first use, seeds the counter from the newest file name, or from the current time if
	     * there is no file or the name does not parse. For example, with 42.jobj as the newest
	     * file, 43 is returned. Each call increments, so names do not repeat within one keeper.
	     */
	    private synchronized long getNextCounter() {
	    	if (counter == 0) {
	        	File files[] = pdir.listFiles(FILENAMEFILTER);
		    	if (files.length > 0) {
		            Arrays.sort(files, FILECOMPARATOR);
		            String fname = files[files.length-1].getName();
		            try {
						counter = Long.parseLong(fname.replaceAll(EXTENTION, ""));
					} catch (NumberFormatException e) {
			    		log.error(fname+": set persistency names to time value"+e);	
					}						    	
		    	} 
		    	if (counter == 0) {
		    		counter = System.currentTimeMillis();
		    	}
	    	}
	    	return ++this.counter;
	    }
    }
   
    public static class Config {
    	private static final String CONFIGFILE = "/dataaccesslayer/persistency.xml";
    	private static final int THRESHOLD = 1500;
    	private static final int LIMIT = 2000;
    	
        private int threshold;
    	private int limit;
    	private boolean isActive;
    	private String name;
    	private String path;
    	
    	public Config(String name, int threshold, int limit, String path) {
    		this(name, threshold, limit, path, true);    		
    	}
    	public Config(String name, int threshold, int limit, String path, boolean isActive) {
      		this.threshold = threshold;
    		this.limit = limit;
      		this.name = name;
      		this.isActive = isActive;
      		setPath(path);
    	}
    	
    	/**
    	 * name must already be set, since it forms the last path element; for example, parent /p
    	 * and name events give /p/dalcache/events.
    	 */
    	private void setPath(String parentpath) {
			this.path = parentpath+"/dalcache/"+name;    		
    	}
    	
    	/**
    	 * Starts from the defaults, then overrides them from the element named after this writer
    	 * in the persistency XML file under the configuration path. A missing file or bad XML
    	 * keeps the defaults, while an Environment failure is rethrown as a RuntimeException.
    	 */
    	public Config(String name) {
    		threshold = THRESHOLD;
    		isActive = true;
    		limit = LIMIT;
    		this.name = name;
    		FileInputStream fin = null;
	 		try {
    			Environment env = Environment.getInstance();
    			setPath(env.getPersistencyPath());
		    	fin = new FileInputStream(env.getConfPath()+CONFIGFILE);
			    ElementWrapper doc = ElementWrapper.parse(fin).getChild(name);
			    if (doc != null) {
			        isActive = doc.getBooleanAttr("isActive", true);
			        setPath(doc.getStringAttr("dir", env.getPersistencyPath()));
			        threshold = doc.getIntAttr("threshold", threshold);
			    	limit = doc.getIntAttr("limit", limit);
			    }
	 		} catch (RUMException e) {
	 			throw new RuntimeException(e);
 			} catch (XMLException e) {
 				log.warn(name+": using persistency defaults", e);
 			} catch (FileNotFoundException e) {
 				log.info(name+": persistency parameters are not configured, using defaults");
 			} finally {
 				if (fin != null) {
 					try {
 						fin.close();
 					} catch (IOException e) {
 						log.debug("failed to close config file", e);
 					}
 				}
 			}
	 		// Only warned about; with the threshold at or above the limit, save never throws the
	 		// limit exception.
	 		if (threshold >= limit) {
    			log.warn(name+": threshold is larger than maximal persistensy limit");
    		}
    	}
    	public int getThreshold() {
    		return threshold;
    	}		
    	public int getLimit() {
    		return limit;
    	}		
    	public boolean isActive() {
    		return isActive;
    	}		
    	public String getName() {
    		return name;
    	}		
    	public String getPath() {
    		return path;
    	}
    }

}
