/*
 * Injected into every page once it has loaded (WebFragment, at 80-90 % progress).
 * Gives the page the "BSL" object: BSL.name(...) calls the app's bridge method of that name on
 * window.local_telvolio_obj, and BSL.shareInfo(title, content, url) hands the page's share texts to
 * window.webToNavite. Calling a method the app does not have throws "Uncaught TypeError: BSL....",
 * which the app shows as a toast. Injecting it again changes nothing.
 */
(function () {
    var bridge = window.local_telvolio_obj;
    var native = window.webToNavite;
    var BSL = window.BSL || {};
    function forward(target, name) {
        return function () {
            return target[name].apply(target, arguments);
        };
    }
    if (bridge) {
        for (var name in bridge) {
            if (typeof bridge[name] === 'function' && typeof BSL[name] !== 'function') {
                BSL[name] = forward(bridge, name);
            }
        }
    }
    if (native && typeof native.shareInfo === 'function' && typeof BSL.shareInfo !== 'function') {
        BSL.shareInfo = forward(native, 'shareInfo');
    }
    window.BSL = BSL;
})();
