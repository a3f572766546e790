/*
 * Resolves the game's language data in order of preference. A copy stored as JSON in the
 * "game-language" preference wins, then the language service, then the built-in English data.
 */
package com.ph.planes.extra.retriever;

import com.badlogic.gdx.utils.Json;
import com.google.common.base.Optional;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.service.LangService;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.model.http.pojo.Lang;

public class LangRetriever {

  private final LangService langService;

  private Json json;

  public LangRetriever(LangService langService, Json json) {
    this.langService = langService;
    this.json = json;
  }

  public Optional<Lang> getCachedLang(PogPreferences preferences) {
    // A missing preference gives null here; a parse failure or a null result below becomes absent
    // rather than an error.
    String value = preferences.getString("game-language", null);
    try {
      return Optional.fromNullable(json.fromJson(Lang.class, value));
    } catch (Exception e) {
      return Optional.absent();
    }
  }

  public Lang getLang(PogPreferences preferences) {
    Optional<Lang> cachedLang = getCachedLang(preferences);

    if (cachedLang.isPresent()) {
      return cachedLang.get();
    } else {
      try {
        return langService.getLang();
      } catch (HttpException e) {
        // Only HttpException falls back to English; other runtime errors from the service reach
        // the caller.
        return Lang.english();
      }
    }
  }
}
