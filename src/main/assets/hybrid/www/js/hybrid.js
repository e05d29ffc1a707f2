/*
 * hybrid.js: the page half of the JS bridge.
 *   cordova.exec(success, fail, service, action, args) calls window.HybridNative.exec; a
 *   synchronous action returns its result at once, the others answer later through
 *   cordova.callbackSuccess / cordova.callbackError sent by native code.
 *   Result: {status, message, keepCallback}; status 1 (OK) calls success(message),
 *   0 (NO_RESULT) calls nothing, any other calls fail(message).
 *   Native events: cordova.fireDocumentEvent(type) dispatches a DOM event on document;
 *   the persistent callback 'Hybrid$EVENT$CALLBACK' calls the global function named by
 *   message.eventName (a dotted path such as "$.loginStatusCallback") with the message.
 */
(function (window, document) {
	if (window.cordova) {
		return;
	}
	var EVENT_CALLBACK = 'Hybrid$EVENT$CALLBACK';
	var callbacks = {};
	var seq = 0;

	function Channel(type) {
		this.type = type;
		this.handlers = [];
	}
	Channel.prototype.subscribe = function (f) {
		this.handlers.push(f);
	};
	Channel.prototype.unsubscribe = function (f) {
		var i = this.handlers.indexOf(f);
		if (i >= 0) {
			this.handlers.splice(i, 1);
		}
	};
	Channel.prototype.fire = function () {
		var list = this.handlers.slice(0);
		for (var i = 0; i < list.length; i++) {
			try {
				list[i].apply(window, arguments);
			} catch (e) {
				console.log('channel ' + this.type + ': ' + e);
			}
		}
	};
	var channel = {
		onDestroy: new Channel('onDestroy')
	};

	function handle(callbackId, result, isError) {
		var cb = callbacks[callbackId];
		if (!cb || !result) {
			return;
		}
		try {
			if (!isError && result.status === cordova.callbackStatus.OK) {
				if (cb.success) {
					cb.success(result.message);
				}
			} else if (isError || result.status !== cordova.callbackStatus.NO_RESULT) {
				if (cb.fail) {
					cb.fail(result.message);
				}
			}
		} catch (e) {
			console.log('callback ' + callbackId + ': ' + e);
		}
		if (!result.keepCallback && callbackId !== EVENT_CALLBACK) {
			delete callbacks[callbackId];
		}
	}

	// a global function by its dotted path, e.g. "$.loginStatusCallback"
	function resolve(path) {
		var owner = window, fn = window, parts = String(path).split('.');
		for (var i = 0; i < parts.length && fn != null; i++) {
			owner = fn;
			fn = fn[parts[i]];
		}
		return typeof fn === 'function' ? { fn: fn, owner: owner } : null;
	}

	var cordova = {
		callbackStatus: {
			NO_RESULT: 0, OK: 1, CLASS_NOT_FOUND_EXCEPTION: 2, ILLEGAL_ACCESS_EXCEPTION: 3,
			INSTANTIATION_EXCEPTION: 4, MALFORMED_URL_EXCEPTION: 5, IO_EXCEPTION: 6,
			INVALID_ACTION: 7, JSON_EXCEPTION: 8, ERROR: 9
		},
		callbacks: callbacks,

		exec: function (success, fail, service, action, args) {
			var callbackId = service + (++seq);
			if (success || fail) {
				callbacks[callbackId] = { success: success, fail: fail };
			}
			var r;
			try {
				r = window.HybridNative.exec(service, action, callbackId, JSON.stringify(args || []));
			} catch (e) {
				delete callbacks[callbackId];
				if (fail) {
					fail('exec ' + service + '.' + action + ': ' + e);
				}
				return undefined;
			}
			if (r) {
				var v = JSON.parse(r);
				handle(callbackId, v, false);
				return v.message;
			}
			return undefined;
		},

		callbackSuccess: function (callbackId, result) {
			handle(callbackId, result, false);
		},

		callbackError: function (callbackId, result) {
			handle(callbackId, result, true);
		},

		fireDocumentEvent: function (type, data) {
			var evt = document.createEvent('Events');
			evt.initEvent(type, false, false);
			if (data) {
				for (var k in data) {
					if (data.hasOwnProperty(k)) {
						evt[k] = data[k];
					}
				}
			}
			document.dispatchEvent(evt);
		},

		require: function (name) {
			if (name === 'cordova/channel') {
				return channel;
			}
			throw new Error('module ' + name + ' not found');
		}
	};

	// native events (HybridActivity.fireEvent): message.eventName names the handler
	callbacks[EVENT_CALLBACK] = {
		success: function (message) {
			var target = message && message.eventName ? resolve(message.eventName) : null;
			if (target) {
				target.fn.call(target.owner, message);
			}
		}
	};

	window.cordova = cordova;

	// called by native code (javascript:cancelRequest()) to drop the page's pending requests;
	// a page may define its own, or listen for the 'cancelrequest' document event
	if (typeof window.cancelRequest !== 'function') {
		window.cancelRequest = function () {
			cordova.fireDocumentEvent('cancelrequest');
		};
	}

	document.addEventListener('DOMContentLoaded', function () {
		cordova.fireDocumentEvent('deviceready');
	}, false);
})(window, document);
