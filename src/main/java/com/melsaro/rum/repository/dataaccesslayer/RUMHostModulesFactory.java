/*
 * Builds the host-module data layer. A new RUMHostModulesRemoteImpl is created on each call, and
 * any failure, including one while reading the environment, is wrapped in a
 * DataAccessLayerException.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.repository.dataaccesslayer.Impl.RUMHostModulesRemoteImpl;

public class RUMHostModulesFactory {

     public static RUMHostModules create() throws DataAccessLayerException {
          try {
               RUMHostModules dalHostModules = null;

               String isFileRepository = Environment.getInstance().getSystemProperty("FileRepository");

               // The property counts as set only for "y" or "yes" in any letter case; a missing
               // property is treated as unset.
               if ((isFileRepository != null) && ((isFileRepository.equalsIgnoreCase("y")) || (isFileRepository.equalsIgnoreCase("yes")))) {
                    // the file repository also uses the remote implementation
                    dalHostModules = new RUMHostModulesRemoteImpl();
               }
               else {
                    dalHostModules = new RUMHostModulesRemoteImpl();
               }

               return dalHostModules;
          } catch (Exception e) {
               throw new DataAccessLayerException(e);
          }

     }
}
